package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Function calls: the page saves the user's common apps on the server and reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CommonAppsJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void theCommonAppsSavedAreTheOnesRead() throws Exception {
        // Sign-in comes before the page is built, so both calls act for u1.
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        PageBridge page = new PageBridge(server + "light/page.html");
        // The ids are sent as one comma-separated string, while the read is expected to return
        // them as separate entries.
        String set = page.call("xuntong:setPersonCommonApp:3:" + Uri.encode("{\"appIds\":\"101,205\"}"), 3);
        assertTrue(set, set.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(3,")
                && set.contains("\"success\":\"true\""));
        // Empty JSON parameters; callback id 4 keeps this answer apart from the save's id 3.
        String got = page.call("xuntong:getPersonCommonApp:4:{}", 4);
        assertTrue(got, got.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(4,")
                && got.contains("\"success\":\"true\"") && got.contains("\"appId\":\"101\"") && got.contains("\"appId\":\"205\""));
    }
}
