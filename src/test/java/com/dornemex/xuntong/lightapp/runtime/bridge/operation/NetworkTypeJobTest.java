package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device-info call from a page (xuntong getNetworkType): the page gets the phone's network type (Wi-Fi here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class NetworkTypeJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageGetsTheNetworkType() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.openUrl(host, server + "light/page.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = find(activity.getWindow().getDecorView());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "xuntong:getNetworkType:4:{}"));
        String script = waitForScript(webView);
        assertTrue(String.valueOf(script), script != null
                && script.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(4,")
                && script.contains("\"network_type\":\"wifi\"") && script.contains("\"success\":\"true\""));

        // The same call as a ttcall: its operation has only an Activity constructor, and it is answered.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ttcall:getNetworkType:8:"));
        for (long end = System.currentTimeMillis() + 60_000; script.equals(shadowOf(webView).getLastEvaluatedJavascript())
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String ttcall = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(ttcall, ttcall.startsWith("javascript:TTBridge.callback(8,{\"success\":\"true\""));
    }

    static String waitForScript(WebView webView) throws InterruptedException {
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; script == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        return script;
    }

    static WebView find(View view) {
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
