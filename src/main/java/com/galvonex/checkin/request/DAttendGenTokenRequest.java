/*
 * Gets an authentication token for clock-in. The request sends an empty JSON object as its body,
 * and parse reads time and token from the reply into a DAttendClockTokenBean.
 */
package com.galvonex.checkin.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 获取认证token
 */

public class DAttendGenTokenRequest extends PureJSONRequest<DAttendClockTokenBean> {
	public DAttendGenTokenRequest(Response.ResponseCallback<DAttendClockTokenBean> listener) {
		super(UrlUtils.buildApiUrl("/attendance-clock/generateToken"), listener);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject object = new JSONObject();
		return object.toString();
	}

	@Override
	protected DAttendClockTokenBean parse(String response) throws ParseException {
		try {
			// An empty reply yields null rather than an exception, so callers must handle a null
			// bean.
			if (StringUtils2.isEmpty(response)){
				return null;
			}
			JSONObject object = new JSONObject(response);
			DAttendClockTokenBean tokenBean = new DAttendClockTokenBean();
			// Missing keys fall back to 0 for time and an empty string for token.
			tokenBean.setTime(object.optLong("time"));
			tokenBean.setToken(object.optString("token"));
			return tokenBean;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
}
