package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.content.Intent;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge: a page's cloudhub: call reaches the operation registered under its name, and its answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class JsBridgeJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aPagesCallIsAnsweredByTheOperationRegisteredUnderItsName() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.openUrl(host, "https://light.example/page.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = find(activity.getWindow().getDecorView());

        // checkAppAuth without the app to check: the operation refuses, and the page hears it under its callback id
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "cloudhub://cloudoffice:5/checkAppAuth"));
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; script == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertTrue(String.valueOf(script), script != null
                && script.startsWith("javascript:CloudHubJSBridge.callback(5,{\"success\":\"false\""));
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
