/*
 * Tests the screen-mirroring manager singleton and its IP filter without a real receiver. Before
 * each test the manager is configured from the Robolectric application, and after each test it is
 * released, so the shared instance starts fresh every time. Browsing and connecting report through
 * callbacks posted to the main looper, so each test idles that looper before checking what its
 * listener recorded. The last test calls the IP filter directly with built LinkInfo values.
 */
package com.galvonex.hpplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvonex.hpplay.link.IpFilterUtils;
import com.galvonex.hpplay.link.LinkInfo;
import com.galvonex.hpplay.listener.BrowseListener;
import com.galvonex.hpplay.listener.OnConnectAdapter;
import com.galvonex.hpplay.listener.OnConnectListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MirrorManagerTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The config is set before every test because tearDown releases the manager, and each test
        // calls into the same instance.
        MirrorManager.getInstance().setConfig(new SdkConfig(app, "key", "secret", "http://127.0.0.1"));
    }

    @After
    public void tearDown() {
        MirrorManager.getInstance().release();
    }

    @Test
    public void browsingWithNoReceiverOnTheNetworkReportsAnEmptyList() {
        // Records either the result list or "fail", so the size check shows that exactly one
        // callback fired and which one.
        final List<Object> results = new ArrayList<>();
        MirrorManager.getInstance().startBrowse(new BrowseListener() {
            @Override
            public void onSuccess(List<LelinkServiceInfo> infos) {
                results.add(infos);
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        });
        // Idling runs the posted callback; without it, results would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // With no receivers found, success is reported with an empty list rather than through
        // onFail.
        assertTrue(((List<?>) results.get(0)).isEmpty());
    }

    @Test
    public void connectingToAnUnreachableReceiverReportsAConnectError() {
        final List<String> errors = new ArrayList<>();
        // The adapter lets the test override only onError. The connect outcome is then captured as
        // the error code and message joined by a space.
        OnConnectListener listener = new OnConnectAdapter() {
            @Override
            public void onError(Error code, String msg) {
                errors.add(code + " " + msg);
            }
        };
        MirrorManager.getInstance().addConnectListener(listener);
        LelinkServiceInfo tv = new LelinkServiceInfo("u1", "TV", "192.168.1.30", "Lelink");
        // Nothing answers at the receiver's address, so the connect attempt ends in the error
        // reported after idling.
        MirrorManager.getInstance().connect2(null, tv, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed before the asserts, so a failing assert does not leave it
        // registered on the shared manager.
        MirrorManager.getInstance().removeConnectListener(listener);
        // The list's toString wraps its one entry in brackets: the code prints as CONNECT,
        // followed by the message text.
        assertEquals("[CONNECT (what=212010;info=0)]", errors.toString());
        // A failed connect must leave the manager out of mirroring.
        assertFalse(MirrorManager.getInstance().isMirror());
    }

    @Test
    public void receiversAreKeptOnlyInTheDevicesOwnNetwork() {
        // Built from the device's own address; the filter compares candidate addresses against it.
        LinkInfo classC = new LinkInfo.LinkInfoBuilder("192.168.1.20").build();
        assertTrue(IpFilterUtils.isIpAllowed(classC, "192.168.1.77"));
        assertFalse(IpFilterUtils.isIpAllowed(classC, "192.168.2.77"));
        LinkInfo classA = new LinkInfo.LinkInfoBuilder("10.1.2.3").build();
        assertTrue(IpFilterUtils.isIpAllowed(classA, "10.200.0.1"));
        assertFalse(new LinkInfo.LinkInfoBuilder("").build().isValid());
        // An empty device address gives an invalid LinkInfo, and a null candidate address is
        // rejected.
        assertFalse(IpFilterUtils.isIpAllowed(classC, null));
    }
}
