/*
 * Submits a check-in problem report. setParams takes the feedback type, the text, the sign record
 * id it concerns and an optional photo id, and getParams turns them into form fields. The reply is
 * returned as a JSONObject, with malformed JSON rethrown as ParseException.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 问题反馈
 */

public class DAttendFeedbackRequest extends Request<JSONObject> {

	private String feedbackType;
	private String feedbackContent;
	private String signId;
	private String photoId;

	public DAttendFeedbackRequest(Response.ResponseCallback<JSONObject> listener) {
		super(1, UrlUtils.buildUrl("snsapi/" + AppConfig2.getNetworkId() + "/attendance/attendance-feedback-form.json"), listener);
	}

	public void setParams(String fbType, String fbContent, String signRecordId, String photoId) {
		this.feedbackType = fbType;
		this.feedbackContent = fbContent;
		this.signId = signRecordId;
		this.photoId = photoId;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		// Type, content and signId are always sent, null or not; only photoId is left out when
		// null, so a report without a photo sends three keys.
		params.put("feedbackType", feedbackType);
		params.put("feedbackContent", feedbackContent);
		params.put("signId", this.signId);
		if (photoId != null) {
			params.put("photoId", this.photoId);
		}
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
