/*
 * Posts one job number to the person-info endpoint and returns the first person object in the
 * reply. getParams wraps the job number in a one-element JSON array under "array", sends that text
 * as the data field and adds the user's open_eid. parse then takes element zero of the top-level
 * JSON array.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  按工号获取个人信息
 */

public class GetPersonInfoByJobNoRequest extends Request<JSONObject> {

    /**
     * Set through setJobNo before sending; getParams reads it when the parameters are built.
     */
    private String jobNo;

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public GetPersonInfoByJobNoRequest(Response.ResponseCallback<JSONObject> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("gateway/openimport/open/person/getPersonInfoByJobNo"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(jobNo);
            jsonObject.put("array", array);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever the
            // object holds, possibly "{}".
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObject.toString());
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        JSONObject obj;
        try {
            JSONArray array = new JSONArray(response);
            // An empty array, or a body that is not an array, makes this line or the constructor
            // throw, and the error surfaces as a ParseException.
            obj = array.getJSONObject(0);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return obj;
    }
}
