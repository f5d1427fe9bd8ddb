/*
 * Holds the keyword, paging and org fields of a search request, plus an optional JSON object of
 * extra parameters that putParam builds lazily.
 */
package com.galvonex.search.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequestParams {
	public String keyword;

	public int pageSize;

	public String orgId;

	public int page;

	public JSONObject jsonParams;

	/**
	 * Creates jsonParams on first use and returns it for chaining; putOpt skips a null key or
	 * value, and a JSONException, such as one for a NaN number, is only printed.
	 */
	public JSONObject putParam(String k, Object v) {
		if (jsonParams == null) {
			jsonParams = new JSONObject();
		}
		try {
			jsonParams.putOpt(k, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams;
	}

}
