package com.dornemex.xuntong.lightapp.runtime.sa.operation.jsconfig;

import android.net.Uri;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** runtime.auth: a light app's page gets back the ticket the server gave with it; another app's config is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class JsConfigJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageIsAuthedForItsOwnAppOnly() throws Exception {
        PageBridge page = new PageBridge("10208", server + "light/page.html#home");
        String url = null;
        for (long end = System.currentTimeMillis() + 60_000; (url == null || !url.contains("ticket=")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            url = page.webView.getUrl();
        }
        assertTrue(String.valueOf(url), url != null && url.contains("ticket="));
        String ticket = Uri.parse(url).getQueryParameter("ticket");
        String authed = page.call("cloudhub://runtime:3/auth?" + Uri.encode("{\"appId\":\"10208\",\"timeStamp\":\"1765776000\","
                + "\"nonceStr\":\"n1\",\"signature\":\"s1\",\"jsApiList\":[\"storage.setItem\"]}"), 3);
        assertTrue(authed, authed.startsWith("javascript:CloudHubJSBridge.callback(3,{\"success\":\"true\"")
                && authed.contains("\"ticket\":\"" + ticket + "\""));
        String refused = page.call("cloudhub://runtime:4/auth?" + Uri.encode("{\"appId\":\"10999\",\"timeStamp\":\"1765776000\","
                + "\"nonceStr\":\"n2\",\"signature\":\"s2\"}"), 4);
        assertTrue(refused, refused.startsWith("javascript:CloudHubJSBridge.callback(4,{\"success\":\"false\"")
                && !refused.contains(ticket));
    }
}
