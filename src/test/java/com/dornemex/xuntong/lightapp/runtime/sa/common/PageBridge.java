package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light-app page opened the way the app opens it, and its bridge calls answered. */
public final class PageBridge {

    public final WebActivity activity;
    public final WebView webView;

    public PageBridge(String url) {
        this(null, url);
    }

    /** A light app's page, opened by its app id when one is given (the server then gives the page's URL). */
    public PageBridge(String appId, String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (appId == null) {
            WebLauncher.openUrl(host, url);
        } else {
            WebLauncher.openAppUrl(host, appId, url);
        }
        activity = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        webView = find(activity.getWindow().getDecorView());
    }

    /** Makes the page's call and returns the script that answers its callback id. */
    public String call(String url, int callbackId) throws InterruptedException {
        send(url);
        return answer(callbackId);
    }

    /** Makes the page's call. */
    public void send(String url) {
        assertTrue(url, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    /** The script that answers the callback id, once the main thread has run it. */
    public String answer(int callbackId) throws InterruptedException {
        return await("(" + callbackId + ",");
    }

    /** The last script the page was given, once it holds all the parts (or after a wait). */
    public String await(String... parts) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            boolean all = script != null;
            for (String part : parts) {
                all &= all && script.contains(part);
            }
            if (all) {
                return script;
            }
        }
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
