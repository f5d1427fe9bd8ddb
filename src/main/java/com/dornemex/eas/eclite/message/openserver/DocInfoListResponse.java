/*
 * Collects file information from a reply whose data is either an object holding a docInfos array
 * or a bare array, and appends one KdFileInfo per element to fileInfos.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocInfoListResponse extends InviteResult {
	public List<KdFileInfo> fileInfos = new ArrayList<KdFileInfo>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json == null) {
			return;
		}
		// The choice is made on text: data whose string form starts with { is read as an object,
		// and anything else must be an array or getJSONArray throws. For example,
		// {"docInfos":[a,b]} gives two entries and [a] gives one.
		if (json.get("data").toString().startsWith("{")) {
			JSONObject dataJson = json.getJSONObject("data");
			if (dataJson != null) {
				JSONArray arr = dataJson.optJSONArray("docInfos");
				if (arr != null) {
					if (fileInfos == null) {
						fileInfos = new ArrayList<KdFileInfo>();
					}
					for (int i = 0; i < arr.length(); i++) {
						KdFileInfo fileInfo = new KdFileInfo(
								arr.optJSONObject(i));
						fileInfos.add(fileInfo);
					}
				}
			}
		} else {
			JSONArray arr = json.getJSONArray("data");
			if (arr != null) {
				if (fileInfos == null) {
					fileInfos = new ArrayList<KdFileInfo>();
				}
				for (int i = 0; i < arr.length(); i++) {
					KdFileInfo fileInfo = new KdFileInfo(arr.optJSONObject(i));
					fileInfos.add(fileInfo);
				}
			}
		}
	}
}
