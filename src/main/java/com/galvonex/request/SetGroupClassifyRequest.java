/*
 * Moves one or more groups into a target classification through setGroupClassify and returns the
 * server's reply as a GroupClassifyEntity. The single-group constructor wraps its id in a new
 * list. The other constructor leaves both fields null until setParam fills them. getPureJSON then
 * writes the target id and the id array, alongside the usual appkey and EnvConfig signature
 * headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    private List<String> groupIds;//要移动的群ids
    private String toClassifyId;//移动后的分组ID

    public SetGroupClassifyRequest(Response.ResponseCallback<GroupClassifyEntity> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/classify/setGroupClassify"), callback);
    }

    /**
     * Convenience form for one group: ("g1", "c2") yields a body with groupIds ["g1"] and
     * toClassifyId "c2".
     */
    public SetGroupClassifyRequest(Response.ResponseCallback<GroupClassifyEntity> callback,
                                   String groupId, String toClassifyId) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/classify/setGroupClassify"), callback);
        groupIds = new ArrayList<>();
        groupIds.add(groupId);
        this.toClassifyId = toClassifyId;
    }

    /**
     * Replaces both values and keeps the caller's list by reference, so changes made to it before
     * the body is built appear in the body.
     */
    public void setParam(List<String> groupIds, String toClassifyId) {
        this.groupIds = groupIds;
        this.toClassifyId = toClassifyId;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("toClassifyId", toClassifyId);

        // With no list, the groupIds key is left out; an empty list still sends an empty array.
        if (groupIds != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < groupIds.size(); i++) {
                array.put(groupIds.get(i));
            }
            jsonObject.put("groupIds", array);
        }

        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headersMap = super.getHeaders();
        headersMap.put("appkey", "eHVudG9uZw");
        headersMap.put("signature", EnvConfig.headerSignature());
        return headersMap;
    }


    @Override protected GroupClassifyEntity parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);

            GroupClassifyEntity entity = new GroupClassifyEntity(object);

            return entity;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
