/*
 * Signed request that posts the custom app order as a JSON body {apps: [...]}, keeping the order
 * of appIds.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustAppOrderRequest extends SignedNetRequest {

    public String[] appIds;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/custAppOrder");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("apps", toJsonArray(appIds));
        return object;
    }

    private JSONArray toJsonArray(final String[] appIds) {
        // A null or empty appIds yields null. JSONObject.put with a null value removes the key, so
        // the body is then sent as {}.
        if (appIds == null || appIds.length <= 0) {
            return null;
        }

        List<String> jsonArray = new ArrayList<>();
        for (int i = 0; i < appIds.length; i++) {
            jsonArray.add(appIds[i]);
        }
        return new JSONArray(jsonArray);
    }
}
