package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.recorder.JsCallRecorder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.BridgeLog;
import com.dornemex.xuntong.lightapp.runtime.sa.web.BridgeWebView;

/**
 * Sends callbacks and events from native code into the page's JS bridges. callbackId and data are
 * pasted into the script unescaped, so each must already be a valid JS expression, for example
 * data as JSON text.
 */
public class BridgeDispatcher {

    private static volatile BridgeDispatcher instance;

    private final String TAG = "JavaCallJs";

    /**
     * Optional. When set, the three callback methods record each call on the caller's thread
     * before posting. triggerRefresh and triggerEvent are never recorded.
     */
    public JsCallRecorder recorder;

    private BridgeDispatcher() {

    }

    /**
     * Lazy singleton with double-checked locking. The volatile field ensures other threads see a
     * fully constructed instance.
     */
    public static BridgeDispatcher getInstance() {
        if (instance == null) {
            synchronized (BridgeDispatcher.class) {
                if (instance == null) {
                    instance = new BridgeDispatcher();
                }
            }
        }
        return instance;
    }

    public void callJsCallback(BridgeWebView webview, String function, String callbackId, String data) {
        if (recorder != null) {
            recorder.record(function, callbackId, data);
        }
        // WebView.evaluateJavascript must run on the UI thread, so the script is posted to the
        // view's queue and runs later, not before this method returns.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The JS return value is only logged and is never passed on.
                        handleResult(value);
                    }

                    public void handleResult(String value) {
                        BridgeLog.d(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data));
                    }
                });
                BridgeLog.i(TAG, "function:" + function + " | call:" + String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data));
            }
        });
    }

    /**
     * success is formatted as a bare true or false, so callbackId 7 with data {"a":1} gives
     * handleMessageFromXT(7,{"a":1},true).
     */
    public void callJsHandleMessage(BridgeWebView webview, String function, String callbackId, String data, final boolean success) {
        if (recorder != null) {
            recorder.record(function, callbackId, data);
        }
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, data, success), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {
                        BridgeLog.d(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, data, success));
                    }
                });
                BridgeLog.i(TAG, "function:" + function + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, data, success));
            }
        });
    }

    public void callTTCallback(BridgeWebView webview, String function, String callbackId, String data) {
        if (recorder != null) {
            recorder.record(function, callbackId, data);
        }
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {
                        BridgeLog.d(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data));
                    }
                });
                BridgeLog.i(TAG, "function:" + function + " | call:" + String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data));
            }
        });
    }

    /**
     * The event name is 'refresh' followed by callbackId. For example, callbackId 3 gives
     * trigger('refresh3',data).
     */
    public void triggerRefresh(BridgeWebView webView, String callbackId, String data) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", callbackId, data), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {
                        BridgeLog.d(TAG, "onReceiveValue:" + String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", callbackId, data));
                    }
                });
                BridgeLog.i(TAG, "call:" + String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", callbackId, data));
            }
        });
    }

    /**
     * The event name comes from jsEvent.toString(). data is inserted unquoted, so it must be a JS
     * literal or object text.
     */
    public void triggerEvent(BridgeWebView webView, JsEvent jsEvent, String data) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", jsEvent.toString(), data), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {
                        BridgeLog.d(TAG, "onReceiveValue:" + String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", jsEvent.toString(), data));
                    }
                });
                BridgeLog.i(TAG, "call:" + String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", jsEvent.toString(), data));
            }
        });
    }
}
