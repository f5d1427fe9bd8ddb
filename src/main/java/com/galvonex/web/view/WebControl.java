/*
 * Contract for a controller that owns one web view host. It gathers listener setters,
 * activity-result handling and bridge-handler access from the interfaces it extends, and adds app
 * id, settings, user agent, cache mode, back handling and teardown. BaseWebControl implements it.
 */
package com.galvonex.web.view;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.ErrorListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.listener.EventListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.common.hybrid.HybridClient;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.callback.ResultListener;
import com.galvonex.web.hybrid.WebEventHandler;

public interface WebControl<WV extends WebViewHost>
        extends ResultListener.Registrar,
        ErrorListener.Attachable,
        EventListener.EventListenerSetter,
        ActivityResultListener,
        WebEventHandler.HandlerProvider,
        ProgressListener.ProgressListenerSetter,
        ScrollListener.ScrollListenerSetter,
        JsMessageListener.JsMessageListenerSetter {

    void setAppId(String appId);

    String getAppId();

    WV getWebView();

    HybridClient.Callback createHybridCallback();

    WebViewSettings getWebSettings();

    /**
     * True means the press was used, either by a plugin or by going back in history.
     */
    boolean onBackPressed();

    /**
     * Ends the controller's use; BaseWebControl also destroys the web view here.
     */
    void onDestroy();

    void setCacheMode(int mode);

    void appendUserAgent(String appendUA);

    /** The handler that runs this page's bridge operations: the one create() gives. */
    default WebEventHandler getDataOperation() {
        return create();
    }
}
