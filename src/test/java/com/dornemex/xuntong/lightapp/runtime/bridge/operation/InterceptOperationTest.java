/*
 * Sends a defClose call to InterceptOperation and records which InterceptHandler method it
 * reaches; only the close setter may be called, and with true.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.InterceptHandler;
import com.galvonex.web.sys.SysWebView;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page's "defClose" call, which turns the close interception on in the container.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptOperationTest {

    /**
     * Null means the matching handler method was never called; setAppEnabled sets back, and
     * setAppDisabled sets close.
     */
    private Boolean back;
    private Boolean close;

    @Test
    public void defCloseSetsTheCloseInterception() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        InterceptHandler handler = new InterceptHandler() {
            @Override
            public void setAppEnabled(boolean enabled, JsResponse response) {
                back = enabled;
            }

            @Override
            public void setAppDisabled(boolean disabled, JsResponse response) {
                close = disabled;
            }
        };
        InterceptOperation operation = new InterceptOperation(activity, handler);
        operation.setWebView(webView);
        // The parameter string decodes to {"intercept":true}, and the callback id is 3.
        operation.handle("xuntong:defClose:3:%7B%22intercept%22%3Atrue%7D", "defClose", "3", false);
        // Idling first lets anything posted to the main thread reach the handler before the fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // intercept true arrives as setAppDisabled(true), and back staying null shows
        // setAppEnabled was never called.
        assertEquals(Boolean.TRUE, close);
        assertNull(back);
    }
}
