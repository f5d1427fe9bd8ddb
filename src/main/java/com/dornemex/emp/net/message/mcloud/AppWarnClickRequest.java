/*
 * Reports a click on an app warning to the public-account statistics endpoint, sending pubId and
 * msgId as form parameters rather than as a JSON body.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class AppWarnClickRequest extends NetRequest {

	public String pubId;
	public String msgId;

	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("pubId", pubId).add("msgId", msgId).toArray();
	}

	@Override
	public void setup() {
		init(5, "/pubacc/statistics/appWarnClick");
	}

	@Override
	public boolean isJsonBody() {
		return false;
	}
}
