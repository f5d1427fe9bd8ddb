package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.galvonex.im.client.IMClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组列表
 */
public class GroupListFunction extends AppAwareOperation {
    public GroupListFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The reply is delivered later by sendNow, not by the bridge when dispose returns, so
        // every path below must send exactly once.
        resp.setPending(true);
        XTMessageDataHelper msgDbHelper = new XTMessageDataHelper(mActivity, 1, "");
        List<Group> groups = msgDbHelper.getGroups();
        // An empty local store triggers one server fetch, then the store is read again; if that
        // fetch has not filled it yet, an empty list is returned.
        if (groups == null || groups.size() == 0) {
            IMClient.getInstance().fetchGroups(false, null);
            groups = msgDbHelper.getGroups();
        }

        try {
            JSONArray arr = new JSONArray();
            // Null and empty group lists both produce an empty "pubList" array, not an error.
            if (groups != null && groups.size() > 0) {
                for (Group g : groups) {
                    JSONObject obj = new JSONObject();
                    obj.put("groupId", g.groupId);
                    obj.put("groupName", g.groupName);
                    obj.put("groupType", g.groupType);
                    obj.put("unreadCount", g.unreadCount);
                    obj.put("lastMsgId", g.lastMsgId);
                    obj.put("headerUrl", g.headerUrl);
                    obj.put("lastMsgSendTime", g.lastMsgSendTime);
                    obj.put("lastReadMsgId", g.lastReadMsgId);
                    obj.put("updateFlag", g.updateFlag);
                    arr.put(obj);
                }
            }

            JSONObject data = new JSONObject();
            // The array goes under the key "pubList", which callers read.
            data.put("pubList", arr);
            resp.setSuccess(true);
            resp.setData(data);
            resp.sendNow();
        } catch (JSONException e) {
            e.printStackTrace();
            resp.setSuccess(false);
            resp.setError(e.getMessage());
            resp.sendNow();
        }
    }
}
