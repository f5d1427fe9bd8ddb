package com.galvonex.checkin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.alnedex.im.R;
import com.galvonex.checkin.homepage.CheckinHomeJobTest;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.start.Shown;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galvonex.checkin.activity.PhotoSignJobTest.find;
import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in settings of an administrator: the admin entries show, smart check-in is switched on and off, this device is bound once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CheckinSettingsJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anAdminSwitchesSmartCheckinAndBindsThisDevice() throws Exception {
        server.checkinRoutes.addAttendAdmin("u1");
        DailyAttendHomePageActivity home = CheckinHomeJobTest.openHome("u1", "Ann");
        home.getTitleBar().getTopRightBtn().performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DAttendSettingActivity.class.getName(), open.getComponent().getClassName());
        DAttendSettingActivity settings = Robolectric.buildActivity(DAttendSettingActivity.class, open).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; (settings.findViewById(R.id.sign_admin_layout).getVisibility() != View.VISIBLE
                || settings.findViewById(R.id.sign_group_layout).getVisibility() != View.VISIBLE) && System.currentTimeMillis() < end; ) {
            idle();
        }

        assertEquals(View.VISIBLE, settings.findViewById(R.id.sign_admin_layout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sign_group_layout).getVisibility());
        assertEquals(settings.getString(R.string.mobile_checkin_setup), settings.getTitleBar().getTopTitle());

        SwitchCompat smart = settings.findViewById(R.id.switch_intelligent_sign);
        assertFalse(smart.isChecked());
        smart.performClick();
        waitForSmartCheckin(true);
        assertTrue("smart check-in rolled back", smart.isChecked());
        assertTrue(server.checkinRoutes.automaticSignIn("u1"));
        smart.performClick();
        waitForSmartCheckin(false);
        assertFalse(smart.isChecked());
        assertFalse(server.checkinRoutes.automaticSignIn("u1"));

        bind(settings);
        assertEquals(settings.getString(R.string.sign_bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.checkinRoutes.deviceBound("u1"));
        // a second binding is refused until the first is released
        bind(settings);
        assertEquals(settings.getString(R.string.sign_bind_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the server holds smart check-in as asked and the app has stored its answer. */
    private static void waitForSmartCheckin(boolean on) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; (server.checkinRoutes.automaticSignIn("u1") != on
                || PrefsManager.getPersonPrefs().getBoolean("biz_daily_attend_intelligent_open") != on) && System.currentTimeMillis() < end; ) {
            idle();
        }
    }

    private static void bind(DAttendSettingActivity settings) throws Exception {
        int shown = ShadowToast.shownToastCount();
        Shown.tappable(settings.findViewById(R.id.deviceid_layout));
        settings.findViewById(R.id.deviceid_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), settings.getString(R.string.sign_bind)).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.shownToastCount() == shown && System.currentTimeMillis() < end; ) {
            idle();
        }
    }
}
