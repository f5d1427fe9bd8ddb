/*
 * Reads the state of the attendance settings switches and passes the whole server response, parsed
 * into a JSONObject, to the caller's callback. Unlike the request that changes a switch, it sets
 * no parameters of its own.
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
 * 考勤设置开关状态 (isExceptionFeedbackOn, isOutWorkFeedbackOn)
 */
public class DAttendStateRequest extends Request<JSONObject> {

    public DAttendStateRequest(Response.ResponseCallback<JSONObject> back) {
        // The path follows the sibling attendance requests; the raw JSON goes to the callback.
        super(0, UrlUtils.getFullUrl("snsapi/" + AppConfig2.getApiPathSegment() + "/attendance/attendState.json"), back);
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // The whole body becomes the result, and nothing here checks a success field; a body
            // that is not valid JSON fails below.
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
