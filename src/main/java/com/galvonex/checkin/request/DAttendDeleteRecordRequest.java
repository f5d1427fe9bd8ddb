/*
 * Deletes one check-in record by id: setParams stores the id, getParams sends it as recordId, and
 * parse returns the server reply as a JSONObject, turning malformed JSON into ParseException.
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
 * Desc 删除一个签到记录
 */

public class DAttendDeleteRecordRequest extends Request<JSONObject> {

	private String recordId;

	public DAttendDeleteRecordRequest(Response.ResponseCallback<JSONObject> listener) {
		super(1, UrlUtils.buildUrl("/attendance-signapi/signservice/sign/delRecord"), listener);
	}

	/**
	 * Must run before the request is sent; without it recordId is sent as a null value.
	 */
	public void setParams(String recordId) {
		this.recordId = recordId;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("recordId", recordId);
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

	/**
	 * As in the other JSONObject requests here, the raw-result flag is on.
	 */
	@Override
	protected boolean handleRawResultData() {
		return true;
	}

}
