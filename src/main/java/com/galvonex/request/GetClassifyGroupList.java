/*
 * Requests the groups filed under one group classification and returns their ids, along with
 * GroupClassifyEntity records that link each group to that classification. Callers must call
 * setParam before the body is built, because getPureJSON reads the fields it sets. parse copies
 * the request's classifyId into the result and into every entity. A response that is not valid
 * JSON is logged and yields an empty result rather than a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassifyGroupList extends PureJSONRequest<GetClassifyGroupList.ClassifyGroupResult> {
    private String classifyId;
    private long updateTime;

    public GetClassifyGroupList(Response.ResponseCallback<ClassifyGroupResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/classify/listGroupByClassify"), callback);
    }

    public void setParam(String classifyId, long updateTime) {
        this.classifyId = classifyId;
        this.updateTime = updateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classifyId", classifyId);
        // Zero stands for no update time, so the key is left out. For example, setParam("c1", 0)
        // sends only classifyId, while any nonzero time is sent as well.
        if (updateTime != 0) {
            jsonObject.put("updateTime", updateTime);
        }
        return jsonObject.toString();
    }

    @Override
    protected ClassifyGroupResult parse(String rawData) throws ParseException {
        ClassifyGroupResult result = new ClassifyGroupResult();
        result.classifyGroups = new ArrayList<>();
        result.classifyId = classifyId;
        result.groupIds = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(rawData);
            JSONArray array = json.optJSONArray("list");
            // If "list" is absent, optJSONArray returns null and this loop is skipped,
            // leaving the result empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                GroupClassifyEntity entity = new GroupClassifyEntity();
                // The classification id comes from the request, not from the response item.
                entity.id = classifyId;
                entity.groupId = array.optJSONObject(i).optString("groupId");
                // groupIds and classifyGroups are filled in step, so index i names the same group
                // in both lists.
                result.groupIds.add(entity.groupId);
                result.classifyGroups.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing request object;
     * parse creates it from inside one.
     */
    public class ClassifyGroupResult {
        public String classifyId;
        public List<String> groupIds;
        public List<GroupClassifyEntity> classifyGroups;
    }
}
