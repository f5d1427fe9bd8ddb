package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.webkit.ValueCallback;

/**
 * The web view that the JS bridge talks to; both engine views implement it.
 */
public interface BridgeWebView {

    boolean post(Runnable action);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    String getUrl();

    void reload();

    android.graphics.Picture capturePicture();
}
