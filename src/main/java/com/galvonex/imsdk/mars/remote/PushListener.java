package com.galvonex.imsdk.mars.remote;

import org.json.JSONObject;

/**
 * Receives the pushes of one push channel, parsed.
 */
public interface PushListener {
    void onPush(JSONObject obj);
}
