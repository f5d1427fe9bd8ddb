/*
 * Reports a click on a public-account menu to the statistics endpoint, sending pubId and menuId as
 * form parameters rather than as a JSON body.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class MenuClickRequest extends NetRequest {

	public String pubId;
	public String menuId;

	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("pubId", pubId).add("menuId", menuId).toArray();
	}

	@Override
	public void setup() {
		init(5, "/pubacc/statistics/menusClick");
	}

	@Override
	public boolean isJsonBody() {
		return false;
	}
}
