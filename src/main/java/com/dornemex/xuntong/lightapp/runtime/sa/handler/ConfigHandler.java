package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/**
 * Told which bridge APIs and events the page declared in its config call.
 */
public interface ConfigHandler {

    void configure(String[] jsApiList, String[] jsEventList);
}
