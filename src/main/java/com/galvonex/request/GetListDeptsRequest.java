/*
 * Posts an empty JSON object and sorts each row of the reply's orgGroups array into one of two
 * OrgGroupInfo subclasses, then binds the row with the shared Gson. The choice depends only on
 * groupId: absent, JSON null or empty selects DeptModel, and anything else selects DeptGroupModel.
 * A Result is always returned, with an empty list when orgGroups is missing.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.domain.OrgGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.departmentGroup.DeptGroupModel;
import com.galvonex.ui.activity.departmentGroup.DeptModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments the user manages, with the group bound to each. A row without a group id is a
 * DeptModel (a group can be created for it), one with a group id a DeptGroupModel.
 */
public class GetListDeptsRequest extends PureJSONRequest<GetListDeptsRequest.Result> {

    /**
     * orgGroups holds a mix of DeptModel and DeptGroupModel instances in reply order. Callers tell
     * them apart by type.
     */
    public static class Result {
        public List<OrgGroupInfo> orgGroups = new ArrayList<>();
    }

    public GetListDeptsRequest(Response.ResponseCallback<Result> callback) {
        super(UrlUtils.getApiUrl("openapi/client/v1/msgassist/dept/listDepts.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected Result parse(String json) throws ParseException {
        Result result = new Result();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.optJSONArray("orgGroups");
            // A missing orgGroups is not an error and returns an empty Result.
            if (array == null) {
                return result;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // isNull is checked first because optString returns the text "null" for a JSON
                // null, which is not empty. For example, {"groupId":null} and {"groupId":""} both
                // give DeptModel, while {"groupId":"g1"} gives DeptGroupModel.
                Class<? extends OrgGroupInfo> type = item.isNull("groupId") || TextUtils.isEmpty(item.optString("groupId"))
                        ? DeptModel.class : DeptGroupModel.class;
                // Each row is turned back into text for Gson. Rows that are not objects were
                // skipped above.
                result.orgGroups.add(GsonProvider.getGson().fromJson(item.toString(), type));
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
