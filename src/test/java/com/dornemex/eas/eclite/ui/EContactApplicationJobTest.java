/*
 * Checks what the application's start-up leaves behind: the instance, the main-process flag, the
 * headers folder on disk and the request endpoint. It then proves the endpoint works by running a
 * group QR-code request against a StubServer. The server's address goes into a system property
 * before the test runs.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Application base class sets the app up on start: its instance, the main process's folders and the server the requests go to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class EContactApplicationJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // The trailing slash is part of the value, and the test expects EmpConfig's endpoint to
        // equal exactly this string.
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theStartSetsUpTheAppForItsServer() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), EContactApplication.getInstance());
        assertTrue(EContactApplication.isMainProcess());
        assertTrue(new File(CommonConstants2.getHeadersDir()).isDirectory());
        assertEquals(server.url() + "/", EmpConfig.getInstance().getEndpoint());

        // The group g1 must exist on the server before the request for it is sent.
        server.addGroup("g1", "Sales", 2);
        InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(null);
        request.setGroupId("g1");
        // executeSync blocks until the response is back, so it can be checked at once; if it
        // fails, its error becomes the assertion message.
        Response<?> response = NetManager.getInstance().executeSync(request);
        assertTrue(String.valueOf(response.getError()), response.isSuccess());
    }
}
