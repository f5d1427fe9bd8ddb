/*
 * Decodes the reply's "data" object into a PersonDetail through PersonDetailHelper and exposes it
 * through getPersonDetail.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class PersonDetailResponse extends InviteResult {

	@Override
	protected void decodeBody(JSONObject rsp) throws Exception {
		// A missing "data" object makes getJSONObject throw, so personDetail stays null.
		JSONObject data = rsp.getJSONObject("data");
		personDetail = PersonDetailHelper.json2PersonDetail(data);
	}

	private PersonDetail personDetail;

	public PersonDetail getPersonDetail() {
		return personDetail;
	}
	
}
