/*
 * Decodes a company-creation reply, keeping the returned eid and, only when the error code says
 * the enterprise already exists, a company contact built from the same data object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class CreateCompanyResponse extends InviteResult {
	public String eid;
	public CompanyContact companyContact;
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// A missing or JSON-null data leaves both eid and companyContact null.
		if(!json.has("data") || json.isNull("data")){
			return;
		}
		JSONObject data = json.getJSONObject("data");
		if(data != null) {
			eid = data.optString("eid");

			if (getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED
					|| getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
                companyContact = new CompanyContact(data);
			}
		}
	}

}
