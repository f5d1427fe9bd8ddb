/*
 * Exercises the page bridge's queryPoi handler on separate web views in one activity. A call with
 * an empty parameter part must answer its callback id 3 with a failure script mentioning invalid
 * parameters. A call with parameters must evaluate no script at all, since the location manager
 * answers nothing while its switch is closed.
 */
package com.galvonex.checkin.bridge;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvonex.web.sys.SysWebView;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's queryPoi call: refused without parameters; with them it goes to the ELBS location
 * manager, which answers nothing while its switch is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryPoiFunctionTest {

    @Test
    public void callWithoutParametersIsRefusedAndAQueryWaitsWhileElbsIsClosed() {
        // The application hands its context to ResourceUtils at start.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        // The first web view is attached to the activity so the script it evaluates can be read
        // back from its shadow.
        activity.setContentView(webView);

        QueryPoiFunction refused = new QueryPoiFunction(activity);
        refused.setWebView(webView);
        // The parameter part after the last colon is empty; "3" is the callback id and reappears
        // as the first argument of handleMessageFromXT in the reply.
        refused.handle("xuntong:queryPoi:3:", "queryPoi", "3", false);
        // Idling lets any reply posted to the main looper reach the web view before its last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(3,{\"success\":\"false\""));
        assertTrue(script, script.contains("Invalid parameters"));

        // A separate web view is used so the earlier failure script cannot be mistaken for a reply
        // to this second call.
        SysWebView waiting = new SysWebView(activity);
        QueryPoiFunction query = new QueryPoiFunction(activity);
        query.setWebView(waiting);
        // The parameter part here is URL-encoded and the callback id is 4.
        query.handle("xuntong:queryPoi:4:%7B%22pageNum%22%3A1%2C%22pageSize%22%3A20%7D", "queryPoi", "4", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no script was evaluated on this view, so no answer was sent.
        assertNull(shadowOf(waiting).getLastEvaluatedJavascript());
    }
}
