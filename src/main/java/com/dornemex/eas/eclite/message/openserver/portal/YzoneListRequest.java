package com.dornemex.eas.eclite.message.openserver.portal;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * The apps of the signed-in user's own zone ("my zone"), answered as a PortalListResponse.
 */
public class YzoneListRequest extends SignedNetRequest {

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getYzoneList");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }
}
