/*
 * Sends native results and events into a BridgeWebView page by building JavaScript call strings
 * and evaluating them on the view's UI thread. There are three reply forms:
 * CloudHubJSBridge.callback, XuntongJSBridge.handleMessageFromXT with a success flag, and
 * TTBridge.callback. There are also two trigger forms, one for refresh and one for named JsEvent
 * events, and every public send, dispatch or post method just picks one of these five. A
 * process-wide singleton holds an optional JsCallRecorder that sees each reply before it is
 * posted, while triggers are never recorded. Every method returns at once, and the page's return
 * value is only logged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.recorder.JsCallRecorder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;

public class BridgeDispatcher {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile BridgeDispatcher instance;

    private final String TAG = "JavaCallJs";

    /**
     * Public and optional: while it is null nothing is recorded, and only the three reply methods
     * read it, on the caller's thread.
     */
    public JsCallRecorder recorder;

    private BridgeDispatcher() {

    }

    /**
     * Creates the single dispatcher lazily; the second null check inside the lock stops two
     * threads that both saw null from building two instances.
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

    /**
     * Records the reply first, then posts it. callbackId and data are pasted into the script
     * unquoted, so callers must pass text that is already valid JavaScript. For example,
     * callbackId 12 and data {"ok":true} run CloudHubJSBridge.callback(12,{"ok":true}); while a
     * string id would need its own quotes.
     */
    public void callJsCallback(BridgeWebView webview, String function, String callbackId, String data) {
        if (recorder != null) {
            recorder.record(function, callbackId, data);
        }
        // WebView.evaluateJavascript has to run on the view's UI thread, so the call is posted
        // instead of made directly; this lets any thread call the method.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The script's return value does not feed back into the bridge;
                        // handleResult only writes a debug line.
                        handleResult(value);
                    }

                    public void handleResult(String value) {
                        AppLogger.debug(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data));
                    }
                });
                // evaluateJavascript is asynchronous, so this info line is usually logged before
                // the debug line from the callback.
                AppLogger.info(TAG, "function:" + function + " | call:" + String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data));
            }
        });
    }

    /**
     * Same flow as callJsCallback, but success is formatted as the literal true or false in third
     * position, e.g. handleMessageFromXT(7,{},false).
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
                        AppLogger.debug(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, data, success));
                    }
                });
                AppLogger.info(TAG, "function:" + function + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, data, success));
            }
        });
    }

    /**
     * Same recording and posting as callJsCallback, with TTBridge.callback(callbackId,data) as the
     * script.
     */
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
                        AppLogger.debug(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data));
                    }
                });
                AppLogger.info(TAG, "function:" + function + " | call:" + String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data));
            }
        });
    }

    /**
     * Not recorded. The event name is 'refresh' followed by callbackId inside single quotes, so
     * callbackId 5 triggers 'refresh5', and data is passed raw as the handler argument.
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
                        AppLogger.debug(TAG, "onReceiveValue:" + String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", callbackId, data));
                    }
                });
                AppLogger.info(TAG, "call:" + String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", callbackId, data));
            }
        });
    }

    /**
     * Not recorded. The event name is jsEvent.toString(), the constant's script text: BACK_PRESS
     * gives trigger('backPress',data), and JsEvent.NULL gives an empty name ''.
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
                        AppLogger.debug(TAG, "onReceiveValue:" + String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", jsEvent.toString(), data));
                    }
                });
                AppLogger.info(TAG, "call:" + String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", jsEvent.toString(), data));
            }
        });
    }

    // Callers name the three kinds of reply by the bridge they answer: the cloudhub scheme
    // (CloudHubJSBridge.callback), xuntong (handleMessageFromXT) and ttcall (TTBridge.callback).
    public void sendResult(BridgeWebView webView, String function, String callbackId, String data) {
        // All four names without a flag are aliases for the CloudHubJSBridge reply and behave the
        // same.
        callJsCallback(webView, function, callbackId, data);
    }

    public void sendCallback(BridgeWebView webView, String function, String callbackId, String data) {
        callJsCallback(webView, function, callbackId, data);
    }

    public void send(BridgeWebView webView, String function, String callbackId, String data) {
        callJsCallback(webView, function, callbackId, data);
    }

    public void dispatch(BridgeWebView webView, String function, String callbackId, String data) {
        callJsCallback(webView, function, callbackId, data);
    }

    /**
     * The flag is passed unchanged as handleMessageFromXT's success argument.
     */
    public void sendResult(BridgeWebView webView, String function, String callbackId, String data, boolean flag) {
        callJsHandleMessage(webView, function, callbackId, data, flag);
    }

    public void sendCallback(BridgeWebView webView, String function, String callbackId, String data, boolean flag) {
        callJsHandleMessage(webView, function, callbackId, data, flag);
    }

    public void send(BridgeWebView webView, String function, String callbackId, String data, boolean flag) {
        callJsHandleMessage(webView, function, callbackId, data, flag);
    }

    /**
     * The Persistent and Now names differ only in wording; all three end in the same
     * TTBridge.callback call.
     */
    public void sendPersistentResult(BridgeWebView webView, String function, String callbackId, String data) {
        callTTCallback(webView, function, callbackId, data);
    }

    public void sendPersistentCallback(BridgeWebView webView, String function, String callbackId, String data) {
        callTTCallback(webView, function, callbackId, data);
    }

    public void sendNow(BridgeWebView webView, String function, String callbackId, String data) {
        callTTCallback(webView, function, callbackId, data);
    }

    public void sendResultToCallback(BridgeWebView webView, String callbackId, String data) {
        // Despite the name, this fires the refresh trigger rather than a callback reply, so the
        // recorder never sees it.
        triggerRefresh(webView, callbackId, data);
    }

    public void postEvent(BridgeWebView webView, JsEvent jsEvent, String data) {
        triggerEvent(webView, jsEvent, data);
    }
}
