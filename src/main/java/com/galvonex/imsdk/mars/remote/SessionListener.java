package com.galvonex.imsdk.mars.remote;

/**
 * Hears how opening the IM session went, and when a watched task timed out.
 */
public interface SessionListener {
    int onOpenSession(int errorCode, String body);

    void onTimeout(int type, int timeoutSecond);
}
