/*
 * Logs the whole response body as a string at info level and extracts no fields from it.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

public class LoggingResponse extends InviteResult {

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        Logger2.info("dalvikvm-T9",body.toString());
    }

}
