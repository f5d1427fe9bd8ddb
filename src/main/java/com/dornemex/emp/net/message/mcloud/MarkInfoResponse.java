/*
 * Builds a MarkInfo from the reply's data object. A null reply or a missing data object leaves
 * markInfo null, so callers must check it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class MarkInfoResponse extends InviteResult{

	public MarkInfo markInfo;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json == null) {
        	return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            markInfo = new MarkInfo(data);
        }


    }
}
