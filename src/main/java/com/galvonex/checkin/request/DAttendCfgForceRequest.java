/*
 * Requests the latest check-in configuration from the server, forcing a fresh copy for one user in
 * one network. setParams must be called before the request is sent, because getParams puts both
 * values unconditionally and would otherwise send nulls. The reply is parsed into a JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 强制请求最新签到配置
 */

public class DAttendCfgForceRequest extends Request<JSONObject> {

	private String networkId;
	private String userId;

	public DAttendCfgForceRequest(Response.ResponseCallback<JSONObject> listener) {
		super(1, UrlUtils.buildUrl("/attendance-signapi/config/inner/set/signConfigForce"), listener);
	}

	public void setParams(String networkId, String userId) {
		this.networkId = networkId;
		this.userId = userId;
	}

	@Override
	public Map<String, String> getParams() {
		// Both keys are present even when null, unlike the requests here that skip null fields.
		Map<String, String> params = new HashMap<>();
		params.put("networkId", networkId);
		params.put("userId", userId);
		return params;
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
