/*
 * Saves an attendance group. setParams stores a SignGroupSetupInfo, getParams serializes it with
 * Gson into a single "jsonParam" parameter, and parse returns the "id" string from the reply. Call
 * setParams first; otherwise the parameter holds Gson's "null" text.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保存考勤组接口
 */
public class DAttendSaveGroupRequest extends Request<String> {
    private SignGroupSetupInfo groupInfo;

    public DAttendSaveGroupRequest(Response.ResponseCallback<String> back) {
        super(1, UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/attendanceSetAdvanced.json"), back);
    }

    public void setParams(SignGroupSetupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // Gson serializes the object's fields reflectively, so adding a field to
        // SignGroupSetupInfo changes what is sent.
        String strJsonParam = gson.toJson(groupInfo);
        params.put("jsonParam", strJsonParam);
        return params;
    }

    @Override
    protected String parse(String data) throws ParseException {
        String id = "";
        try {
            JSONObject jObject = new JSONObject(data);
            // optString gives "" when the reply has no id, so the callback receives an empty
            // string rather than null.
            id = jObject.optString("id");
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return id;
    }

}
