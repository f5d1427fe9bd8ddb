package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.web.sys.SysWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A typed bridge operation: the page's call reaches the host's callback handed in as an argument,
 * and the page gets the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterStateTest {

    @Test
    public void pageRegistersAndUnregistersForStateChanges() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        activity.setContentView(webView);
        final List<Boolean> states = new ArrayList<>();
        // Each state the operation reports is appended, so the order of the list follows the order
        // of the calls.
        RegisterState.RegisterStateCallback host = states::add;

        call(activity, webView, host, "{\"isRegister\":\"Y\"}", "3");
        // The answer is a TTBridge callback whose second argument is a quoted, escaped JSON
        // string.
        assertEquals("javascript:TTBridge.callback(3,\"{\\\"result\\\": \\\"y\\\"}\")",
                shadowOf(webView).getLastEvaluatedJavascript());
        // Registering sends no broadcast; only the unregister call below is expected to send one.
        assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());

        // Lowercase n here and uppercase Y above, so the check covers both letter cases.
        call(activity, webView, host, "{\"isRegister\":\"n\"}", "4");
        assertEquals(2, states.size());
        assertEquals(Boolean.TRUE, states.get(0));
        assertEquals(Boolean.FALSE, states.get(1));
        List<Intent> sent = shadowOf(activity).getBroadcastIntents();
        assertEquals("action_web_state_change", sent.get(0).getAction());
        // getBooleanExtra defaults to false when the extra is missing, so this passes only if the
        // broadcast sets it to true.
        assertTrue(sent.get(0).getBooleanExtra("extra_unregister", false));
    }

    private static void call(Activity activity, SysWebView webView, RegisterState.RegisterStateCallback host,
                             String params, String callbackId) throws Exception {
        RegisterState operation = new RegisterState(activity, host);
        operation.setWebView(webView);
        // The parameters are form-encoded into the URL; the callback id appears both in the URL
        // and in the argument list.
        operation.handle("xuntong:registerState:" + callbackId + ":" + URLEncoder.encode(params, "UTF-8"),
                "registerState", callbackId, false);
        // Idling the main looper runs whatever has been posted there, so the caller can read the
        // evaluated script straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
