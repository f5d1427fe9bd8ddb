package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the general settings open the voice-to-text switch, and turning it on stores it and tells the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SwitchSettingJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theVoiceToTextSwitchIsStoredAndSent() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        GeneralSettingActivity settings = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        Shown.tappable(settings.findViewById(R.id.layout_voice_auto_to_text));
        settings.findViewById(R.id.layout_voice_auto_to_text).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the voice-to-text row opened nothing", next);
        assertEquals(SwitchSettingActivity.class.getName(), next.getComponent().getClassName());

        SwitchSettingActivity screen = Robolectric.buildActivity(SwitchSettingActivity.class, next).setup().get();
        CommonListItem item = screen.findViewById(R.id.switch_id);
        assertFalse(item.getSingleHolder().isSwitchChecked());
        item.performClick();
        assertTrue("the switch did not turn on", item.getSingleHolder().isSwitchChecked());
        assertTrue("voice-to-text is not stored as on", AppAdminChecker.isVoiceRecognizeEnabled());
        for (long end = System.currentTimeMillis() + 60_000; server.feature("voiceTransfer") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Boolean.TRUE, server.feature("voiceTransfer"));
    }
}
