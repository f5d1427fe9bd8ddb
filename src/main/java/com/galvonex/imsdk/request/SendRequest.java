/*
 * Sends a text or app message to a group or directly to a user as a JSON body posted to
 * convers/send.action under the given API base. setParams must run before getPureJSON, which
 * builds the body from the stored ids and the message. parse returns the raw response text.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：发送文本、应用消息
 * [{ groupId:xxx, toUserId:xxx, content:xxx, msgType:xxx, api }]
 */

public class SendRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId;
    private String userId;
    private YunMessage msg;


    public SendRequest(String api, Response.ResponseCallback<String> responseCallback) {
        super(api + "xuntong/ecLite/convers/send.action", responseCallback);
    }

    public void setParams(String groupId, String userId, YunMessage msg) {
        this.groupId = groupId;
        this.userId = userId;
        this.msg = msg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        if (!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        }

        // The userId field is sent under the key toUserId. Either id may be empty, and only the
        // non-empty ones are included.
        if (!TextUtils.isEmpty(userId)) {
            object.put("toUserId", userId);
        }
        // content and param are always put; org.json drops a key whose value is null, so a null
        // value leaves that key out.
        object.put("content", msg.content);
        object.put("msgLen", msg.msgLen);
        object.put("msgType", msg.msgType);
        object.put("param", msg.param);
        // An empty msgId yields a new random UUID on every build, so a rebuilt body carries a
        // different client id.
        object.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
        object.put("useMS", true);
        if (!TextUtils.isEmpty(msg.eid)) {
            object.put("userEid", msg.eid);
            Logger2.debug("im-cooperation", "send.action 添加eid参数");
        }
        return object.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }


}
