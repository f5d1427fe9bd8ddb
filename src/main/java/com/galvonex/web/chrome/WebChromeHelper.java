/*
 * Contract for the chrome helper: back-press and destroy hooks, plus activity-result handling,
 * event-handler acceptance and progress and JS-message listener setters inherited from other
 * interfaces.
 */
package com.galvonex.web.chrome;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.galvonex.web.hybrid.WebEventHandler;
import com.galvonex.web.view.JsMessageListener;
import com.galvonex.web.view.ProgressListener;

public interface WebChromeHelper extends ActivityResultListener, WebEventHandler.HandlerListener, ProgressListener.ProgressListenerSetter, JsMessageListener.JsMessageListenerSetter {

    boolean onBackPressed();

    void onDestroy();

    /**
     * Implemented by a chrome client that exposes its helper as a delegate.
     */
    interface WebChromeClientHook {
        WebChromeHelper getDelegate();
    }
}
