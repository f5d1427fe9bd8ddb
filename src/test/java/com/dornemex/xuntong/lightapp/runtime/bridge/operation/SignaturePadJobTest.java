package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvonex.ui.activity.app.SignaturePadActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image call from a page (xuntong signaturePad): the user signs, and the page gets the signature as a PNG. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SignaturePadJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageGetsTheSignature() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.openUrl(host, server + "light/page.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = NetworkTypeJobTest.find(activity.getWindow().getDecorView());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "xuntong:signaturePad:9:" + URLEncoder.encode("{\"selectedColor\":2}", "UTF-8")));
        Intent padIntent = null;
        for (long end = System.currentTimeMillis() + 60_000; padIntent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            padIntent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SignaturePadActivity.class.getName(), padIntent.getComponent().getClassName());

        SignaturePadActivity pad = Robolectric.buildActivity(SignaturePadActivity.class, padIntent).setup().get();
        View padView = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        padView.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        padView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        padView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 80, 0));
        pad.findViewById(android.R.id.button1).performClick();
        ShadowActivity padShadow = shadowOf(pad);
        assertEquals(Activity.RESULT_OK, padShadow.getResultCode());

        shadowOf(activity).receiveResult(padIntent, padShadow.getResultCode(), padShadow.getResultIntent());
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; (script == null || !script.contains("(9,")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertTrue(String.valueOf(script), script != null
                && script.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(9,")
                && script.contains("\"base64\":\""));
    }
}
