/*
 * Calls the network-scoped bindingDevice endpoint to bind the device id, using method code 0
 * rather than the 1 that most requests here pass. No parameters are added, and the reply is
 * returned as a JSONObject.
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
 * Desc 绑定设备id
 */

public class DAttendBindDeviceIdRequest extends Request<JSONObject> {
	public DAttendBindDeviceIdRequest(Response.ResponseCallback<JSONObject> listener) {
		super(0, UrlUtils.buildUrl("snsapi/" + AppConfig2.getNetworkId() + "/attendance/mobile/bindingDevice.json"), listener);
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

	@Override
	protected boolean handleRawResultData() {
		return true;
	}

}
