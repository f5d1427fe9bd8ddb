package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's server request through the bridge (cloudoffice.request): the server's answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PageRequestJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void thePageGetsTheServersAnswer() throws Exception {
        server.addBrand("b2", "Finance", "b1");
        server.addBrand("b3", "Travel", "b9");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.openUrl(host, server.url() + "/light/page.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = find(activity.getWindow().getDecorView());

        String call = new JSONObject().put("url", server.url() + "/openaccess/lightapp/getChildBrandList")
                .put("serializer", "json").put("data", new JSONObject().put("brandId", "b1")).toString();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "cloudhub://cloudoffice:8/request?" + URLEncoder.encode(call, "UTF-8")));
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; script == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertTrue(String.valueOf(script), script != null
                && script.startsWith("javascript:CloudHubJSBridge.callback(8,")
                && script.contains("Finance") && !script.contains("Travel"));

        // whether the signed-in user may use an app: one open to all, one to another person only, and a call naming none
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        server.lightAppRoutes.addApp("401", "Expenses", "b1", "d1", server.url() + "/light/expenses.html", false);
        server.lightAppRoutes.addApp("402", "Payroll", "b1", "d1", server.url() + "/light/payroll.html", false);
        server.lightAppRoutes.setOpenAuth("401", "1", "");
        server.lightAppRoutes.setOpenAuth("402", "6", "u2");
        assertTrue(answer(webView, "cloudhub://cloudoffice:9/checkAppAuth?", 9).contains("\"success\":\"false\""));
        String open = answer(webView, "cloudhub://cloudoffice:10/checkAppAuth?" + URLEncoder.encode("{\"appId\":\"401\"}", "UTF-8"), 10);
        assertTrue(open, open.contains("\"isAuth\":true"));
        String closed = answer(webView, "cloudhub://cloudoffice:11/checkAppAuth?" + URLEncoder.encode("{\"appId\":\"402\"}", "UTF-8"), 11);
        assertTrue(closed, closed.contains("\"isAuth\":false"));
    }

    /** The script answering the page's call, once the main thread has run it. */
    private static String answer(WebView webView, String call, int callbackId) throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
        String script = "";
        for (long end = System.currentTimeMillis() + 60_000; !script.contains("(" + callbackId + ",") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        return script;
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
