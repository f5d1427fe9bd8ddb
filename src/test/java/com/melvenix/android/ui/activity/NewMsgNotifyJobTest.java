package com.melvenix.android.ui.activity;

import android.os.Environment;
import android.os.Looper;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-message notifications: turning off receiving new messages stores it and turns push off; the todo strong
 * reminder, turned on, is saved on the server and shows on when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class NewMsgNotifyJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void turningOffNewMessagesIsStoredAndStopsPush() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        NewMsgNotifyActivity screen = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get();
        CommonListItem receive = screen.findViewById(R.id.layout_receive_newmsg);
        assertTrue(receive.getSingleHolder().isSwitchChecked());

        receive.performClick();
        assertFalse("the switch did not turn off", receive.getSingleHolder().isSwitchChecked());
        assertFalse("receiving new messages is still stored as on", AccountHelper.isEnableReceiveMsg());
        assertFalse("push is still on", PushRegistrar.isPushEnabled());

        CommonListItem strong = screen.findViewById(R.id.todo_message_strong_reminder_mode);
        for (int i = 0; i < 25; i++) { // the saved switch's reply
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(strong.getSingleHolder().isSwitchChecked());
        strong.findViewById(R.id.single_item_switch).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !"on".equals(PrefsManager.getUserPrefs().getString("biz_todo_strong_reminder")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the strong reminder was not saved", "on", PrefsManager.getUserPrefs().getString("biz_todo_strong_reminder"));
        CommonListItem again = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get()
                .findViewById(R.id.todo_message_strong_reminder_mode);
        for (long end = System.currentTimeMillis() + 60_000; !again.getSingleHolder().isSwitchChecked() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the saved strong reminder shows off", again.getSingleHolder().isSwitchChecked());
    }
}
