package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

/**
 * Answer to a screenshot record; the body is only logged.
 */
public class ReportScreenshotResponse extends InviteResult {

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        Logger2.debug("ReportScreenshotResponse", body.toString());
    }
}
