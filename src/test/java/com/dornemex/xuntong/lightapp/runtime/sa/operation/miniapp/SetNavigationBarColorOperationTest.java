package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsBridgeInvoker;
import com.galvonex.web.sys.SysWebView;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mini app page's setNavigationBarColor call, handed to the container's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SetNavigationBarColorOperationTest {

    /**
     * Slot 0 holds the front colour and slot 1 the background, as written by callJs.
     */
    private final String[] colours = new String[2];

    /**
     * Only callJs records anything; the test reads the colours through it.
     */
    private final JsBridgeInvoker titleBar = new JsBridgeInvoker() {
        @Override
        public void invokeOperation(JSONObject result, JsResponse response) {
        }

        @Override
        public void callJs(String front, String background) {
            colours[0] = front;
            colours[1] = background;
        }

        @Override
        public void setNavigationStyle(String style) {
        }

        @Override
        public void setBarColor(String barColor) {
        }
    };

    private String call(String params) {
        // The application hands its context to ResourceUtils at start.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        activity.setContentView(webView);
        MiniAppArgs miniApp = () -> "app1";
        SetNavigationBarColorOperation operation = new SetNavigationBarColorOperation(activity, miniApp, titleBar);
        operation.setWebView(webView);
        // params goes into the URL exactly as given, so the caller must pass it already encoded.
        operation.handle("xuntong:setNavigationBarColor:3:" + params, "setNavigationBarColor", "3", false);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void coloursReachTheTitleBarAndMissingParametersAreRefused() {
        // Already percent-encoded parameters; the assertions expect them to carry #ffffff and
        // #000000.
        call("%7B%22frontColor%22%3A%22%23ffffff%22%2C%22backgroundColor%22%3A%22%23000000%22%7D");
        assertEquals("#ffffff", colours[0]);
        assertEquals("#000000", colours[1]);

        // Cleared so the null check below proves the failing call never reached callJs.
        colours[0] = null;
        // An empty parameter string leaves nothing to parse.
        String script = call("");
        assertNull(colours[0]);
        assertTrue(script, script.contains("\"success\":\"false\"") && script.contains("The parameters could not be parsed"));
    }
}
