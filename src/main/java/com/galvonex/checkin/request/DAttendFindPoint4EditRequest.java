/*
 * Loads every field needed to edit one sign group by its attendSet id and builds a CheckPointInfo
 * from the reply. setParams stores the id that getParams sends as attendSetId.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc 编辑签到组需要的所有字段
 */

public class DAttendFindPoint4EditRequest extends Request<CheckPointInfo> {

	private String attendSetId;
	public DAttendFindPoint4EditRequest(Response.ResponseCallback<CheckPointInfo> listener) {
		super(1, UrlUtils.buildUrl("snsapi/" + AppConfig2.getNetworkId() + "/attendance/findAttendSet4Edit.json"), listener);
	}

	public void setParams(String pointId){
		this.attendSetId = pointId;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("attendSetId",attendSetId);
		return params;
	}

	@Override
	protected CheckPointInfo parse(String response) throws ParseException {
		try {
			JSONObject obj = new JSONObject(response);
			// The broad catch also covers errors thrown by CheckPointInfo's constructor, so any
			// failure to build the object becomes a ParseException.
			return new CheckPointInfo(obj);
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
}
