package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * A workbench card update pushed by the server, passed to the page as is (event cardUpdate).
 */
public class CloudWorkUpdateEvent implements IProguardKeeper {
    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
