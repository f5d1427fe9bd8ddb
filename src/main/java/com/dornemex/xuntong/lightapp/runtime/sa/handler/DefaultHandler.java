package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/**
 * Told that the page's bridge is ready (runtime.jsReady).
 */
public interface DefaultHandler {

    void onComplete();
}
