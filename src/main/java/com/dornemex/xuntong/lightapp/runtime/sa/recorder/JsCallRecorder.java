package com.dornemex.xuntong.lightapp.runtime.sa.recorder;

/**
 * Told of each reply that BridgeDispatcher sends back to a page.
 */
public interface JsCallRecorder {

    void record(String function, String callbackId, String data);
}
