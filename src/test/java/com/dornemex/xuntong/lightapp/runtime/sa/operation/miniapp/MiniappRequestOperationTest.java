package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvonex.common.AppContext;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.web.sys.SysWebView;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A mini app page's request call: sent to the page's own server, its answer handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniappRequestOperationTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String call(JSONObject params) throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        NetManager.getInstance().setSession("en");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        activity.setContentView(webView);
        MiniAppArgs miniApp = () -> "app1";
        MiniappRequestOperation operation = new MiniappRequestOperation(activity, miniApp);
        operation.setWebView(webView);
        operation.handle("xuntong:request:5:" + URLEncoder.encode(params.toString(), "UTF-8"), "request", "5", false);
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; (script == null || !script.contains("(5,")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(webView).getLastEvaluatedJavascript();
            Thread.sleep(20);
        }
        return script;
    }

    @Test
    public void theAnswerOfThePagesServerReachesThePage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setHeader("X-Seen", "yes").setBody("{\"n\":4}"));
        server.start();
        JSONObject params = new JSONObject()
                .put("url", server.url("/orders").toString())
                .put("method", "POST")
                .put("header", new JSONObject().put("Content-Type", "application/json"))
                .put("data", new JSONObject().put("item", "pen"));

        String script = call(params);

        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"item\":\"pen\""));
        assertTrue(script, script.contains("201") && script.contains("X-Seen") && script.contains("{\\\"n\\\":4}"));
    }

    @Test
    public void anAddressThatIsNotHttpIsRefused() throws Exception {
        String script = call(new JSONObject().put("url", "file:///etc/hosts"));
        assertTrue(script, script.contains("\"success\":\"false\"") && script.contains("illegal http request url"));
        assertEquals(0, server.getRequestCount());
    }
}
