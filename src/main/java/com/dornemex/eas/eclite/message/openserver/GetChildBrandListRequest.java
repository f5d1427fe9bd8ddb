/*
 * SignedNetRequest that posts one brand ID to the getChildBrandList endpoint, as a one-field JSON
 * body built fresh on each getJsonBody call.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class GetChildBrandListRequest extends SignedNetRequest {
    /**
     * Read only when getJsonBody runs; a null value leaves the brandId key out.
     */
    public String brandId;
    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getChildBrandList");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("brandId", brandId);
        return jsonBody;
    }

}
