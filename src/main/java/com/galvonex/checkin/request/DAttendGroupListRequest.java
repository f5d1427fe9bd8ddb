/*
 * Pages through the new-version sign groups. setParams chooses start and limit, getParams sends
 * them with a fixed operateType of 3, and parse maps the reply, a JSON array, onto a list of
 * SignGroupInfo with Gson.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc 获取新版本签到组列表
 */

public class DAttendGroupListRequest extends Request<List<SignGroupInfo>> {

	/**
	 * These are the values sent when setParams is not called: start 0, limit 10.
	 */
	private int start = 0;
	private int limit = 10;

	public DAttendGroupListRequest(Response.ResponseCallback<List<SignGroupInfo>> listener) {
		super(1, UrlUtils.buildUrl("snsapi/" + AppConfig2.getNetworkId() + "/attendance/attSetGroup.json"), listener);
	}

	public void setParams(int start, int limit) {
		this.start = start;
		this.limit = limit;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("operateType", String.valueOf(3));
		params.put("start", String.valueOf(this.start));
		params.put("limit", String.valueOf(this.limit));
		return params;
	}

	@Override
	protected List<SignGroupInfo> parse(String response) throws ParseException {
		try {
			Gson gson = new Gson();

			// The TypeToken keeps the element type at runtime; with a bare List.class, Gson would
			// fill the list with maps instead of SignGroupInfo.
			Type groupListType = new TypeToken<List<SignGroupInfo>>() {
			}.getType();
			List<SignGroupInfo> list = gson.fromJson(response, groupListType);
			return list;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}


}
