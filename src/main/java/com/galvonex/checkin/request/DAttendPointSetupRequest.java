/*
 * Fetches the advanced attendance settings and returns the reply as a JSONObject, with no
 * parameters of its own. DAttendSaveGroupRequest uses the same endpoint path, but passes 1 instead
 * of 0 and sends a jsonParam.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤点设置
 */
public class DAttendPointSetupRequest extends Request<JSONObject> {
    public DAttendPointSetupRequest(Response.ResponseCallback<JSONObject> back) {
        super(0, UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/attendanceSetAdvanced.json"), back);
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // A body that is an array or plain text fails here.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
