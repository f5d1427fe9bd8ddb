/*
 * Checks a configuration version against the server's latest for one user and network. setParams
 * fills the network id, user id and the version string held by the client, and getParams sends all
 * three as given, nulls included. parse returns the reply as a JSONObject and wraps malformed JSON
 * in ParseException.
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
 * Desc 校验最新配置版本
 */

public class DAttendCfgVersionRequest extends Request<JSONObject> {

	private String networkId;
	private String userId;
	private String cfgVersion;

	public DAttendCfgVersionRequest(Response.ResponseCallback<JSONObject> listener) {
		super(1, UrlUtils.buildUrl("/attendance-signapi/config/inner/set/cfgVersionValidate"), listener);
	}

	/**
	 * Call before sending; the fields start null and nothing else sets them.
	 */
	public void setParams(String networkId, String userId, String cfgVersion) {
		this.networkId = networkId;
		this.userId = userId;
		this.cfgVersion = cfgVersion;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("networkId", networkId);
		params.put("userId", userId);
		params.put("cfgVersion", cfgVersion);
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
