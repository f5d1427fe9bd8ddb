package com.melvenix.android.config;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.stubserver.StubServer;
import com.tencent.mars.stn.StnLogic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM heartbeat: while the app is in the foreground and its long link is connected, every
 * tick after the first polls the server, and a group the pushes missed is fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ImHeartbeatJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theHeartbeatPollFetchesWhatThePushMissed() throws Exception {
        // what a login leaves behind
        AppPrefs.setLogin(true);
        AccountHelper.saveToken("tok", "secret");
        EmpAccountManager.getInstance().setOpenToken("open-1");
        Me.get().id = "u1";
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        Field field = StnLogic.class.getDeclaredField("callBack");
        field.setAccessible(true);
        ((StnLogic.ICallBack) field.get(null)).onOpenSession(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MarsServiceProxy.getInstance().isConnected());

        server.addGroup("g1", "Sales", 2);
        Robolectric.buildActivity(Activity.class).setup();

        Group group = null;
        for (long end = System.currentTimeMillis() + 60_000; group == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            group = Cache.loadGroup("g1");
        }
        assertNotNull("the heartbeat did not poll the server", group);
        assertEquals("Sales", group.groupName);
    }
}
