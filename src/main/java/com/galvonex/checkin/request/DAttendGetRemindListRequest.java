/*
 * Fetches the user's reminder list. The request sends an empty JSON body with method code 0, and
 * parse turns the reply, a top-level JSON array, into SignRemindNewInfo objects using the shared
 * Gson from GsonProvider.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 获取提醒列表
 */

public class DAttendGetRemindListRequest extends PureJSONRequest<List<SignRemindNewInfo>> {
	public DAttendGetRemindListRequest(Response.ResponseCallback<List<SignRemindNewInfo>> listener) {
		super(UrlUtils.buildApiUrl("/attendance-signapi/config/remind/get_remind"), listener);
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject object = new JSONObject();
		return object.toString();
	}

	@Override
	protected List<SignRemindNewInfo> parse(String response) throws ParseException {
		try {
			List<SignRemindNewInfo> remindList = new ArrayList<>();
			// An empty reply gives an empty list, never null, so callers can iterate the result
			// directly.
			if (!TextUtils.isEmpty(response)){
				JSONArray data = new JSONArray(response);
				if (data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.optJSONObject(i);
						// Entries that are not JSON objects, or that Gson maps to null, are
						// skipped; e.g. [{..}, 5, {..}] yields two items.
						if (object != null) {
							SignRemindNewInfo temp = GsonProvider.getGson().fromJson(object.toString(), SignRemindNewInfo.class);
							if (temp != null) {
								remindList.add(temp);
							}
						}
					}
				}
			}

			return remindList;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
}
