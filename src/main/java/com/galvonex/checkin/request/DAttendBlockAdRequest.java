/*
 * Asks the server to block one activity ad by id. The id given to the constructor is the only
 * parameter, and the reply body is ignored.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc 屏蔽广告
 */

public class DAttendBlockAdRequest extends Request<Void> {

	private String adId;

	public DAttendBlockAdRequest(String id , Response.ResponseCallback<Void> listener) {
		super(1, UrlUtils.buildUrl("/attendancelight/rest/activity/blockActivity?lappName=attendancelight" ), listener);
		adId = id;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		// A null id is still put, as a null value.
		params.put("id",this.adId);
		return params;
	}

	@Override
	protected Void parse(String response) throws ParseException {

		// Returns null for every response; the body is never read.
		return null;
	}

}
