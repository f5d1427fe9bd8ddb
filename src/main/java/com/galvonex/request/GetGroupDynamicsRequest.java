/*
 * Posts a groupId and lastTime to the group-dynamics endpoint and maps each object in the reply's
 * "list" array onto a ChatBannerBean. Unlike a request that throws on bad input, parse never fails
 * the request: empty data, a missing list and malformed JSON all give a result. setParam must run
 * before the body is built, since getPureJSON reads the private fields.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupDynamicsRequest extends PureJSONRequest<GetGroupDynamicsRequest.DynamicsResult> {

    private String groupId;
    private long lastTime;

    public GetGroupDynamicsRequest(Response.ResponseCallback<DynamicsResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/banner/outer/groupDynamics"), callback);
    }

    public void setParam(String groupId, long lastTime) {
        this.groupId = groupId;
        this.lastTime = lastTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        // lastTime is sent as a number; it is 0 if setParam was never called.
        object.put("lastTime", lastTime);
        return object.toString();
    }

    @Override
    protected DynamicsResult parse(String data) throws ParseException {
        DynamicsResult result = new DynamicsResult();
        // The list is created before any check, so every returned result has a non-null dynamics
        // list.
        result.dynamics = new ArrayList<>();
        // Covers both null and zero-length data.
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(data);
            // optJSONArray returns null when "list" is missing, and the result then stays empty.
            JSONArray array = object.optJSONArray("list");
            if (array == null) {
                return result;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                ChatBannerBean item = new ChatBannerBean();
                item.setDynamicType(json.optString("dynamicType"));
                item.setPersonId(json.optString("personId"));
                item.setCreateTime(json.optString("createTime"));
                item.setDeleted(json.optBoolean("deleted"));
                item.setSourceId(json.optString("sourceId"));
                item.setModifierId(json.optString("modifierId"));
                item.setUpdateTime(json.optString("updateTime"));
                // params is stored as its JSON text only when it is an object; otherwise the
                // item's params stay unset.
                if (json.optJSONObject("params") != null) {
                    item.setParams(json.optJSONObject("params").toString());
                }
                // parseParam runs for every item, after the setters above, whether or not params
                // was set.
                item.parseParam();
                result.dynamics.add(item);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because the later reads use opt
            // methods. Malformed data is therefore logged and yields the empty list instead of a
            // ParseException.
            e.printStackTrace();
        }
        return result;
    }

    public class DynamicsResult {
        public List<ChatBannerBean> dynamics;
    }
}
