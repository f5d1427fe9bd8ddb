package com.galvonex.im.client;

import android.os.Looper;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.stubserver.StubServer;
import com.tencent.mars.stn.StnLogic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM connection: a signed-in app coming to the foreground asks the long-link engine for a
 * session; once the engine opens it the client is connected, and the commands the engine pushes
 * reach their handlers. The engine (mars, a stand-in) is played by the test through the callback
 * the app registers with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ImConnectionJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theForegroundConnectsAndPushedCommandsAreApplied() throws Exception {
        // what a login leaves behind
        AppPrefs.setLogin(true);
        AccountHelper.saveToken("tok", "secret");
        EmpAccountManager.getInstance().setOpenToken("open-1");
        assertFalse(MarsServiceProxy.getInstance().isConnected());

        EContactApplication.activityPaused();
        EContactApplication.activityResumed();

        Field field = StnLogic.class.getDeclaredField("callBack");
        field.setAccessible(true);
        StnLogic.ICallBack engine = (StnLogic.ICallBack) field.get(null);
        assertNotNull("no session asked of the engine", engine);
        assertTrue(ImCoreConfig.getInstance().serverUrl.startsWith(server.url()));

        engine.onOpenSession(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MarsServiceProxy.getInstance().isConnected());

        engine.onPush(3, "{\"cmd\":\"messageRead\",\"lastUpdateTime\":\"2020-01-02 00:00:00\"}".getBytes(StandardCharsets.UTF_8));
        for (long end = System.currentTimeMillis() + 60_000; !"2020-01-02 00:00:00".equals(EmpSettings.getInstance().getMessageReadTime()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("2020-01-02 00:00:00", EmpSettings.getInstance().getMessageReadTime());
    }
}
