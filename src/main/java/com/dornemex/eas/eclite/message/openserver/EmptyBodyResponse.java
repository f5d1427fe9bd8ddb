/*
 * Response whose decodeBody reads nothing from the JSON body, so no body fields are decoded.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class EmptyBodyResponse extends InviteResult {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }

}
