/*
 * Base for the handlers that forward native events to a page in a BridgeWebView. dispatch stores
 * the view in mWebView before calling the typed handle, and handle posts through BridgeDispatcher
 * using that field. Because of this, handle relies on being reached through dispatch.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.galvonex.log.Logger2;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * description ：处理事件监听
 */
public abstract class EventHandler<Data extends IProguardKeeper> {

    private final String TAG = getClass().getSimpleName();

    protected BridgeWebView mWebView;

    public void dispatch(BridgeWebView webView, IProguardKeeper obj) {
        mWebView = webView;
        // A null payload skips the try, so any exception thrown by handle here passes through
        // unconverted.
        if (obj == null) {
            handle(null);
            Logger2.i(TAG, "preDispose: null");
            return;
        }
        // The cast is unchecked, so a payload of the wrong type fails with ClassCastException only
        // once the subclass's handle is entered. That exception, like any other from handle, is
        // rethrown as the bridge IllegalArgumentException carrying only its message.
        try {
            //noinspection unchecked
            Data data = (Data) obj;
            handle(data);
            Logger2.i(TAG, "preDispose: " + obj.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.i(TAG, "preDispose: Exception");
            throw new com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException(e.getMessage());
        }
    }

    public abstract void handle(Data data);

    protected void sendEvent(JsEvent jsEvent, String msg) {
        BridgeDispatcher.getInstance().postEvent(mWebView, jsEvent, msg);
    }

    /**
     * A null object is sent as an empty string.
     */
    protected void sendEvent(JsEvent jsEvent, JSONObject jsonObject) {
        sendEvent(jsEvent, jsonObject != null ? jsonObject.toString() : "");
    }

}
