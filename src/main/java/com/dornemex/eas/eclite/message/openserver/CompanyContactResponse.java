/*
 * Decodes a reply's data object into a CompanyContact.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class CompanyContactResponse extends InviteResult {
    public CompanyContact contact;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {

        JSONObject data = body.optJSONObject("data");
        // contact stays null when the reply has no data object, so callers must check it before
        // use.
        if (data == null) {
            return;
        }

        contact = new CompanyContact(data);
    }

}
