/*
 * Fetches the list of group classifications and maps each item of the response's "list" array to a
 * GroupClassifyEntity. The request body is an empty JSON object. A response that is not valid JSON
 * is logged and gives an empty list instead of a ParseException.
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

public class GetClassifyTypeListRequest extends PureJSONRequest<GetClassifyTypeListRequest.ClassifyTypeResult> {

    public GetClassifyTypeListRequest(Response.ResponseCallback<ClassifyTypeResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/classify/listClassify"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The endpoint is sent no parameters, so the body is just "{}".
        return jsonObject.toString();
    }

    @Override
    protected ClassifyTypeResult parse(String rawData) throws ParseException {
        ClassifyTypeResult result = new ClassifyTypeResult();
        result.classifyTypes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(rawData);
            JSONArray array = json.optJSONArray("list");
            // A missing "list" leaves the classify list empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                GroupClassifyEntity entity = new GroupClassifyEntity();
                entity.id = array.optJSONObject(i).optString("classifyId");
                entity.name = array.optJSONObject(i).optString("classifyName");
                // optInt and optBoolean fall back to 0 and false when a key is missing, so an
                // absent count, order or recommend flag looks the same as a real zero or false.
                entity.count = array.optJSONObject(i).optInt("count");
                entity.order = array.optJSONObject(i).optInt("order");
                entity.recommend = array.optJSONObject(i).optBoolean("recommend");
                // Inserting at index 0 reverses the server's order. A response list of A, B, C
                // produces classifyTypes C, B, A.
                result.classifyTypes.add(0, entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public class ClassifyTypeResult {
        public List<GroupClassifyEntity> classifyTypes;
    }
}
