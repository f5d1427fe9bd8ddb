package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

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

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page shares to a person given by an open id that no person has: the page hears the error and no picker opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ShareJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anUnknownOpenIdIsReportedToThePage() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        PageBridge page = new PageBridge(server.url() + "/light/page.html");

        String answer = page.call("xuntong:share:3:" + Uri.encode("{\"shareType\":\"1\",\"text\":\"Hello\","
                + "\"selected\":[],\"params\":{\"openId\":\"nobody\"}}"), 3);
        assertTrue(answer, answer.contains("(3,{\"success\":\"false\"") && answer.contains("The open id does not exist"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }
}
