/*
 * Reads part-time job entries from JSON. It parses either a given array or the array text stored
 * by AccountHelper, and it swallows parse errors instead of throwing.
 */
package com.dornemex.eas.eclite.model;

import com.melvenix.android.data.BasePerson;
import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParttimeJob extends BasePerson implements Serializable {
	private static final long serialVersionUID = 1L;
	public String orgId;
	public String companyName;
	public String department;
	public String jobTitle;
	public int orgUserType;

	/**
	 * companyName is never filled here. A read failure leaves the object partly filled rather than
	 * null, because it is created before the first read.
	 */
	public static ParttimeJob parse(JSONObject obj) {
		ParttimeJob pj = null;
		try {
			pj = new ParttimeJob();
			pj.orgId = InviteResult.getString(obj, "orgId");
			pj.department = InviteResult.getString(obj, "department");
			pj.jobTitle = InviteResult.getString(obj, "jobTitle");
			pj.orgUserType = InviteResult.getInt(obj, "orgUserType");
		} catch (Exception e) {

		}
		return pj;
	}

	/**
	 * Elements that cannot be read as objects are skipped, so the list may be shorter than the
	 * array.
	 */
	public static List<ParttimeJob> getParttimejobFromJson(JSONArray array) {
		List<ParttimeJob> pjs = new ArrayList<ParttimeJob>();
		for (int i = 0; i < array.length(); i++) {
			try {
				pjs.add(ParttimeJob.parse(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		return pjs;
	}

	/**
	 * Returns null, not an empty list, when the stored text cannot be parsed as an array.
	 */
	public static List<ParttimeJob> getMyParttimeJobsFromJson() {
		String json = AccountHelper.getParttimeJobsJson();
		List<ParttimeJob> ret = null;
		try {
			ret = getParttimejobFromJson(new JSONArray(json));
		} catch (Exception e) {
		}
		return ret;
	}
}
