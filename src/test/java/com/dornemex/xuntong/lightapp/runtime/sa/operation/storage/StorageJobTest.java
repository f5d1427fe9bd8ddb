package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Page storage: a value the page sets under a key is what it gets back, until removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class StorageJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void theValueSetIsTheValueGot() throws Exception {
        PageBridge page = new PageBridge(server + "light/page.html");
        // The parameters are JSON, encoded with Uri.encode after the query mark.
        String set = page.call("cloudhub://storage:3/setItem?"
                + Uri.encode("{\"key\":\"draft\",\"value\":\"Quarterly plan\"}"), 3);
        assertTrue(set, set.startsWith("javascript:CloudHubJSBridge.callback(3,{\"success\":\"true\""));
        String got = page.call("cloudhub://storage:4/getItem?" + Uri.encode("{\"key\":\"draft\"}"), 4);
        assertTrue(got, got.startsWith("javascript:CloudHubJSBridge.callback(4,{\"success\":\"true\"")
                && got.contains("\"value\":\"Quarterly plan\""));
        // The removal's answer is not checked; the get that follows shows whether it took effect.
        page.call("cloudhub://storage:5/removeItem?" + Uri.encode("{\"key\":\"draft\"}"), 5);
        got = page.call("cloudhub://storage:6/getItem?" + Uri.encode("{\"key\":\"draft\"}"), 6);
        // Only the absence of the old value is checked, so an empty answer and a failing one both
        // pass.
        assertTrue(got, got.startsWith("javascript:CloudHubJSBridge.callback(6,") && !got.contains("Quarterly plan"));
    }
}
