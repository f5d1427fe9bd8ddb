package com.galvonex.ui.activity.focuspush;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Focus push: choosing another meeting duration is saved on the server and shown in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class FocusPushJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aChosenMeetingDurationIsSavedAndShownInTheSettings() throws Exception {
        ActivityController<FocusPushSettingActivity> settings = Robolectric.buildActivity(FocusPushSettingActivity.class).setup();
        TextView duration = settings.get().findViewById(R.id.tv_setting_meeting_duration);
        String third = settings.get().getString(R.string.focus_push_duration_3);
        assertTrue(duration.getText().toString().endsWith(settings.get().getString(R.string.focus_push_duration_1)));

        duration.performClick();
        Intent open = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        FocusPushDetailActivity detail = Robolectric.buildActivity(FocusPushDetailActivity.class, open).setup().get();
        RecyclerView options = detail.findViewById(R.id.rv_select_workdays);
        options.measure(0, 0);
        options.layout(0, 0, 720, 1280);
        assertEquals(3, options.getAdapter().getItemCount());
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        for (long end = System.currentTimeMillis() + 60_000; !detail.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue("the choice did not close the page", detail.isFinishing());
        assertEquals("3", FocusPushUtils.getMeetingDuration());

        shadowOf(settings.get()).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(duration.getText().toString().endsWith(third));
    }
}
