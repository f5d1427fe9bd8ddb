/*
 * Decodes a portal listing from the data object: total, developers, and each list entry parsed
 * into portalModels.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalListResponse extends InviteResult {

	public int total;
	public String developers;
	public List<PortalModel> portalModels = new ArrayList<PortalModel>();
	
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject dataJson = json.optJSONObject("data");
		// A missing data or list object leaves the fields at their defaults and portalModels empty
		// rather than failing.
		if (dataJson == null) {
			return;
		}
		total = dataJson.optInt("total");
		developers = dataJson.optString("developers");
		JSONArray listJson = dataJson.optJSONArray("list");
		if (listJson == null) {
			return;
		}
		for (int i = 0; i < listJson.length(); i++) {
			PortalModel portalModel = PortalModel.parse(listJson.optJSONObject(i));
			// Entries that PortalModel.parse returns as null are skipped, so portalModels can be
			// shorter than the array.
			if (portalModel != null) {
				portalModels.add(portalModel);
			}
		}
	}
}
