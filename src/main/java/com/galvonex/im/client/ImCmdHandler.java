/*
 * Contract between AllCmdObserver and its handlers: routing name, dispatch and cancellation.
 */
package com.galvonex.im.client;

import org.json.JSONObject;

public interface ImCmdHandler {

    void handle(JSONObject json);
    void cancel();
    String getCmd();
}
