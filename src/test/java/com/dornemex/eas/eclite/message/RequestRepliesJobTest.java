/*
 * Sends two GroupInfoRequests through NetClient to a local stub that holds one group, g1. The
 * response objects are filled by the time send returns. The known group succeeds, and the unknown
 * one fails with error code 1 and the server's own text naming the id asked for.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A request of the older kind (NetRequest, sent by NetClient) builds its action's URL and form
 * parameters and its reply class decodes the server's envelope: success, or the error and its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RequestRepliesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aKnownGroupSucceedsAndAnUnknownOneCarriesTheServersError() throws Exception {
        server.addGroup("g1", "Sales", 2);
        GroupInfoRequest known = new GroupInfoRequest();
        known.setGroupId("g1");
        GroupInfoResponse ok = new GroupInfoResponse();
        NetClient.send(known, ok);
        // getError() is the assertion message, so a failed request shows the server's reason.
        assertTrue(ok.getError(), ok.isSuccess());

        GroupInfoRequest unknown = new GroupInfoRequest();
        unknown.setGroupId("nope");
        GroupInfoResponse failed = new GroupInfoResponse();
        NetClient.send(unknown, failed);
        assertFalse(failed.isSuccess());
        assertEquals(1, failed.getErrorCode());
        // The server's text is passed through unchanged, including the unknown id nope.
        assertEquals("no group nope", failed.getError());
    }
}
