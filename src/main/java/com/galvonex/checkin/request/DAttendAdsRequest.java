/*
 * Fetches the check-in activity ad info. The endpoint is fixed with its lappName query, no
 * parameters are added, and the reply comes back as a JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 广告信息
 */

public class DAttendAdsRequest extends Request<JSONObject> {
	public DAttendAdsRequest(Response.ResponseCallback<JSONObject> listener) {
		super(1, UrlUtils.buildUrl("/attendancelight/rest/activity/attendanceActivity?lappName=attendancelight" ), listener);
	}

	@Override
	protected JSONObject parse(String response) throws ParseException {
		try {
			JSONObject obj = new JSONObject(response);
			return obj;
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Returns true to the base Request's raw-result hook, as the other JSONObject requests here
	 * do.
	 */
	@Override
	protected boolean handleRawResultData() {
		return true;
	}

}
