package com.galvonex.im.command.handler;

import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpSettings;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Commands the server pushes over the IM connection are applied to the local data by their
 * handlers: the read time only moves forward, the first address-book time becomes the baseline.
 * The long-link engine (mars, a stand-in) is played by the test through the app's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CommandJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void pushedCommandsUpdateTheLocalData() throws Exception {
        AppPrefs.setLogin(true);
        AccountHelper.saveToken("tok", "secret");
        EmpAccountManager.getInstance().setOpenToken("open-1");
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        Field field = StnLogic.class.getDeclaredField("callBack");
        field.setAccessible(true);
        StnLogic.ICallBack engine = (StnLogic.ICallBack) field.get(null);
        engine.onOpenSession(0, "");
        shadowOf(Looper.getMainLooper()).idle();

        push(engine, "{\"cmd\":\"messageRead\",\"lastUpdateTime\":\"2020-01-02 00:00:00\"}");
        push(engine, "{\"cmd\":\"messageRead\",\"lastUpdateTime\":\"2020-01-01 00:00:00\"}");
        push(engine, "{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"2020-01-03 00:00:00\"}");
        for (long end = System.currentTimeMillis() + 60_000; !"2020-01-03 00:00:00".equals(Cache.getLastUpdatePersonInfoUpdateTime()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(200);

        assertEquals("2020-01-02 00:00:00", EmpSettings.getInstance().getMessageReadTime());
        assertEquals("2020-01-03 00:00:00", Cache.getLastUpdatePersonInfoUpdateTime());
    }

    private static void push(StnLogic.ICallBack engine, String command) {
        engine.onPush(3, command.getBytes(StandardCharsets.UTF_8));
    }
}
