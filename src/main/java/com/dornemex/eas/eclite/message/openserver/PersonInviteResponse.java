package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtFriendInvite;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The invite link with its title and text; invite stays null without a data object.
 */
public class PersonInviteResponse extends InviteResult {

    public ExtFriendInvite invite;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject data = body == null ? null : body.optJSONObject("data");
        if (data == null) {
            return;
        }
        invite = new ExtFriendInvite();
        invite.title = data.optString("title");
        invite.url = data.optString("url");
        invite.content = data.optString("content");
    }
}
