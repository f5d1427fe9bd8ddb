package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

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

/** TT page handlers: the page asks who the user is, then closes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class UserInfoAndCloseJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageKnowsTheUserThenCloses() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u7", "Lin");
        PageBridge page = new PageBridge(server + "light/page.html");
        String user = page.call("ttcall:getUserInfo:3:{}", 3);
        assertTrue(user, user.startsWith("javascript:TTBridge.callback(3,") && user.contains("username\\\":\\\"u7"));
        String closed = page.call("ttcall:closeWebview:4:{}", 4);
        assertTrue(closed, closed.startsWith("javascript:TTBridge.callback(4,{\"code\":0"));
        for (long end = System.currentTimeMillis() + 60_000; !page.activity.isFinishing() && System.currentTimeMillis() < end; ) {
            page.answer(4);
        }
        assertTrue(page.activity.isFinishing());
    }
}
