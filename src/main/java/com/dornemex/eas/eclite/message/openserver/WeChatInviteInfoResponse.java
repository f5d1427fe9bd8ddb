/*
 * Decodes a reply's data object into a WeChatInviteInfo through its static factory.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.WeChatInviteInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class WeChatInviteInfoResponse extends InviteResult {
    public WeChatInviteInfo weChatInviteInfo;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // A null body and a missing data object both leave weChatInviteInfo null, so callers must
        // check it before use.
        if (body == null) {
            return;
        }
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
            return;
        }
        weChatInviteInfo = WeChatInviteInfo.getWeChatInviteInfo(data);
    }
}
