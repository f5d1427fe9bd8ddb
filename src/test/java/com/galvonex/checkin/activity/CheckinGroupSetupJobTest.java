package com.galvonex.checkin.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.checkin.homepage.CheckinHomeJobTest;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Advanced check-in settings of an administrator: loaded from the server, two photo rules switched on and saved, and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CheckinGroupSetupJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anAdminSavesTheAdvancedSettingsAndReadsThemBack() throws Exception {
        server.checkinRoutes.addAttendAdmin("u1");
        DailyAttendHomePageActivity home = CheckinHomeJobTest.openHome("u1", "Ann");
        home.getTitleBar().getTopRightBtn().performClick();
        DAttendSettingActivity settings = Robolectric.buildActivity(DAttendSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; settings.findViewById(R.id.sign_sign_adv_set_layout).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            idle();
        }

        CheckinGroupSetupActivity setup = open(settings);
        switchOf(setup, R.id.layout_checkin_need_take_photo).performClick();
        switchOf(setup, R.id.layout_checkout_need_take_photo).performClick();
        // flexible hours switched on by mistake and off again: its rows go away with it
        switchOf(setup, R.id.layout_sign_elasticity).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.rl_sign_elasticity_rule_type).getVisibility());
        switchOf(setup, R.id.layout_sign_elasticity).performClick();
        assertEquals(View.GONE, setup.findViewById(R.id.rl_sign_elasticity_rule_type).getVisibility());

        setup.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !setup.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(setup.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.checkinRoutes.advancedSet("u1");
        assertTrue(String.valueOf(saved), saved.getBoolean("photoInner") && saved.getBoolean("openExtraPicture") && !saved.getBoolean("isOpenExend"));

        CheckinGroupSetupActivity again = open(settings);
        assertTrue(switchOf(again, R.id.layout_checkin_need_take_photo).isChecked());
        assertTrue(switchOf(again, R.id.layout_checkout_need_take_photo).isChecked());
        assertFalse(switchOf(again, R.id.layout_sign_elasticity).isChecked());

        // the flexible rule chosen above stays stored while only a photo rule changes, its rows never shown
        assertTrue(String.valueOf(saved), saved.getBoolean("flexibleAtt"));
        switchOf(again, R.id.layout_checkout_need_take_photo).performClick();
        save(again);
        JSONObject resaved = server.checkinRoutes.advancedSet("u1");
        assertFalse(String.valueOf(resaved), resaved.getBoolean("openExtraPicture"));
        assertTrue("the flexible rule was lost: " + resaved, resaved.getBoolean("flexibleAtt"));
    }

    private static void save(CheckinGroupSetupActivity setup) throws Exception {
        setup.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !setup.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(setup.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the advanced settings from the settings screen, once their form is loaded. */
    private static CheckinGroupSetupActivity open(DAttendSettingActivity settings) throws Exception {
        // a moment after the last screen it opened: the screen drops a second start of the same screen within half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shown.tappable(settings.findViewById(R.id.sign_sign_adv_set_layout));
        settings.findViewById(R.id.sign_sign_adv_set_layout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(CheckinGroupSetupActivity.class.getName(), open.getComponent().getClassName());
        CheckinGroupSetupActivity setup = Robolectric.buildActivity(CheckinGroupSetupActivity.class, open).setup().get();
        TextView startTime = setup.findViewById(R.id.tv_sign_start_time);
        for (long end = System.currentTimeMillis() + 60_000; startTime.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("30", startTime.getText().toString());
        return setup;
    }

    private static CompoundButton switchOf(CheckinGroupSetupActivity setup, int row) {
        return setup.findViewById(row).findViewById(R.id.single_item_switch);
    }
}
