/*
 * Requests the attendance admin role data from getAttendAdminRole.json and returns the reply as a
 * JSONObject; it sends no parameters of its own.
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
 * 考勤角色权限
 */
public class DAttendRoleRequest extends Request<JSONObject> {
    public DAttendRoleRequest(Response.ResponseCallback<JSONObject> back) {
        super(0, UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/getAttendAdminRole.json"), back);
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // A body that is not a JSON object is rethrown as ParseException instead of being
            // returned.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
