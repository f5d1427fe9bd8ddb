/*
 * Asks the server, before a sign group is saved, which of the given departments and users already
 * belong to another sign group. Callers set any of the three fields, getParams sends only those
 * that are non-null, and parse maps the JSON reply onto Result with Gson.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.IProguardKeeper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Desc 新建签到组前查看 人员是否已加入别的签到组
 */

public class DAttendAddSignGroupRequest extends Request<DAttendAddSignGroupRequest.Result> {

	private List<String> deptIds;
	private List<String> userIds;
	private String attSetGroupId;

	public DAttendAddSignGroupRequest(Response.ResponseCallback<Result> listener) {
		super(1, UrlUtils.buildUrl("snsapi/" + AppConfig2.getNetworkId() + "/attendance/checkHasAttSetGroup.json"), listener);
	}

	public void setDeptIds(List<String> deptIds) {
		this.deptIds = deptIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}

	public void setAttSetGroupId(String attSetGroupId) {
		this.attSetGroupId = attSetGroupId;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		// Each list goes as one comma-joined value, e.g. [d1, d2] becomes deptIds=d1,d2; an empty
		// list sends an empty value, while null leaves the key out.
		if (deptIds!=null){
			params.put("deptIds", StringUtils.join(deptIds, ","));
		}
		if (userIds!=null){
			params.put("userIds", StringUtils.join(userIds, ","));
		}
		if (attSetGroupId!=null){
			params.put("attSetGroupId", attSetGroupId);
		}
		return params;
	}

	@Override
	protected Result parse(String response) throws ParseException {
		try {
			// Any Gson failure, such as malformed JSON, is rethrown as ParseException.
			Gson gson = new Gson();
			Result result = gson.fromJson(response, Result.class);
			return result;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Gson fills these fields by reflection from the keys deptIds and userIds, and they stay null
	 * when the reply lacks those keys.
	 */
	public static class Result implements IProguardKeeper{
		private List<String> deptIds;
		private List<String> userIds;

		public List<String> getDeptIds() {
			return deptIds;
		}

		public List<String> getUserIds() {
			return userIds;
		}
	}

}
