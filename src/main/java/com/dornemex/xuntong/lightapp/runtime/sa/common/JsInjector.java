/*
 * Runs scripts in a BridgeWebView to prepare pages. injectJsHook evaluates a hook script that is
 * read once from assets and kept in a static field. injectStorageForUrl writes localStorage
 * entries: either only the language, or also the current user's job number and name. The result
 * callbacks only log.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.oppo.im.CommUtilsEnv;
import com.galvonex.log.Logger2;

/**
 * Js注入者
 */
public class JsInjector {

    private static String injectScript = null;
    private static String pendingScriptA = null;
    private static String pendingScriptB = null;

    /**
     * 注入jsHook
     */
    public static void injectJsHook(final BridgeWebView webView, String url) {
        // URLs accepted by matchesHookUrl get no hook.
        if (UrlMatcher.matchesHookUrl(url)) {
            return;
        }
        // The asset is read on the first call, then reused for every later call and every web
        // view.
        if (injectScript == null) {
            injectScript = new AssetTool(MelvenixApplication.getContext()).readText("yzjpublic/inject.js");
        }
        webView.evaluateJavascript("javascript:" + injectScript, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String value) {
                Logger2.verbose("im-web injectJsHookTT", "inject successs");
            }
        });
    }

    /**
     * 根据url注入不同的localStorage内容
     */
    public static void injectStorageForUrl(final BridgeWebView webView, String url) {
        if (UrlMatcher.matchesLangOnlyUrl(url)) {
            injectLangStorage(webView);
        } else {
            injectUserStorage(webView);
        }
    }

    public static void injectUserStorage(final BridgeWebView webView) {
        // User values pass through escapeJs so that a quote in them does not close the
        // single-quoted literal. For example, a name such as it's is written as 'it\'s'.
        final String script = "javascript:"
                + "localStorage.setItem('usercode','" + escapeJs(Me.get().jobNo) + "');"
                + "localStorage.setItem('username','" + escapeJs(Me.get().userName) + "');"
                + "localStorage.setItem('lang','" + CommUtilsEnv.getLocalLang() + "');";
        webView.evaluateJavascript(script, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String value) {
                Logger2.verbose("injectLocalStorage", "inject successs =" + script);
            }
        });
    }

    public static void injectLangStorage(final BridgeWebView webView) {
        final String script = "localStorage.setItem('lang','" + CommUtilsEnv.getLocalLang() + "');";
        webView.evaluateJavascript(script, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String value) {
                Logger2.verbose("injectLocalStorage", "inject successs =" + script);
            }
        });
    }

    // 转义写入js单引号字符串中的值
    private static String escapeJs(String value) {
        // A null value becomes the text null inside the quotes, so localStorage stores the string
        // "null" rather than nothing.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again. For example, a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
