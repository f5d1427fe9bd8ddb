package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按工号获取个人信息: the same call as the search's request of this name, the first person of the
 * answer read as a PersonInfo.
 */
public class GetPersonInfoByJobNoRequest extends Request<PersonInfo> {

    private String jobNo;

    public GetPersonInfoByJobNoRequest(Response.ResponseCallback<PersonInfo> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("gateway/openimport/open/person/getPersonInfoByJobNo"), callback);
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    @Override
    public Map<String, String> getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(jobNo);
            jsonObject.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObject.toString());
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected PersonInfo parse(String response) throws ParseException {
        try {
            return new PersonInfo(new JSONArray(response).getJSONObject(0));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
