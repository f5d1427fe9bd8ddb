/*
 * Requests the current sign-in list from the clock-detail endpoint and returns the reply as a
 * JSONObject; it sends no parameters of its own.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤签到列表
 */
public class DAttendSignListRequest extends Request<JSONObject> {
    public DAttendSignListRequest(Response.ResponseCallback<JSONObject> back) {
        super(1, UrlUtils.getFullUrl("/attendance-signapi/clockdetail/sign/currentlist"), back);
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // Text that is not a JSON object is rethrown as ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
