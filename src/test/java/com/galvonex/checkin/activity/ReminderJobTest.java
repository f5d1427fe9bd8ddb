package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.receiver.DAttendRemindReceiver;
import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check-in reminders: a new reminder is saved on the server, kept in the local table and handed back; the reminder
 * list shows it from the server and, beside it, a second one added from the list, each with its time and days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ReminderJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void savingANewReminderStoresItWithTheServersId() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DAttendRemindEditActivity.start(host, null, false);
        Intent edit = shadowOf(host).getNextStartedActivity();
        DAttendRemindEditActivity activity = Robolectric.buildActivity(DAttendRemindEditActivity.class, edit).setup().get();

        activity.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue("the reminder was not saved", activity.isFinishing());
        SignRemindNewInfo saved = shadowOf(activity).getResultIntent().getParcelableExtra("reminder_op_info");
        assertTrue("no server id: " + saved.getId(), saved.getId().startsWith("r"));
        List<SignRemindNewInfo> stored = DASignRemindHelper.getInstance().queryAll();
        assertEquals(1, stored.size());
        assertEquals(saved.getId(), stored.get(0).getId());

        // the reminder, set at the time the page opened, comes due: its alarm arrives and the reminder is shown
        new DAttendRemindReceiver().onReceive(host, new Intent("com.galvonex.attend.remind"));
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("no reminder shown", shadowOf(notifications).getNotification(NotificationConstants.REMIND_NOTIFICATION_ID));
        // opening check-in clears it
        DAttendRemindReceiver.cancelRemindNotification();
        assertNull(shadowOf(notifications).getNotification(NotificationConstants.REMIND_NOTIFICATION_ID));

        MobileSignReminderActivity list = Robolectric.buildActivity(MobileSignReminderActivity.class).setup().get();
        list.getTitleBar().getTopRightBtn().performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        DAttendRemindEditActivity second = Robolectric.buildActivity(DAttendRemindEditActivity.class, add).setup().get();
        second.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !second.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(list).receiveResult(add, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.remindListRV);
        for (long end = System.currentTimeMillis() + 60_000; rows.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        SignRemindNewInfo added = shadowOf(second).getResultIntent().getParcelableExtra("reminder_op_info");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_time)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_week_mark)).getText());
        }
        Collections.sort(shown);
        List<String> expected = new ArrayList<>(Arrays.asList(saved.getRemindTime() + " " + saved.getWeekMarks(),
                added.getRemindTime() + " " + added.getWeekMarks()));
        Collections.sort(expected);
        assertEquals(expected, shown);

        // the first reminder, kept for Monday to Thursday, is edited with the smart workday calendar chosen
        saved.setRemindWeekDate("2345");
        saved.setSmartWorkDay(true);
        DAttendRemindEditActivity.start(host, saved, true);
        DAttendRemindEditActivity smart = Robolectric.buildActivity(DAttendRemindEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        smart.getTitleBar().getTopRightBtn().performClick();
        waitFinishing(smart);
        SignRemindNewInfo stored4 = new SignRemindNewInfo();
        stored4.setRemindWeekDate("2345");
        assertEquals(stored4.getRemindWeekDate(),
                ((SignRemindNewInfo) shadowOf(smart).getResultIntent().getParcelableExtra("reminder_op_info")).getRemindWeekDate());

        // a reminder stored at five past midnight, written with a one-digit hour, opens its time
        SignRemindNewInfo midnight = new SignRemindNewInfo();
        midnight.setId(saved.getId());
        midnight.setRemindTime("0:05");
        midnight.setRemindWeekDate("23456");
        DAttendRemindEditActivity.start(host, midnight, true);
        DAttendRemindEditActivity late = Robolectric.buildActivity(DAttendRemindEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        late.findViewById(R.id.ll_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, shadowOf(picker).getHourOfDay());
        assertEquals(5, shadowOf(picker).getMinute());
    }

    private static void waitFinishing(Activity activity) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the reminder was not saved", activity.isFinishing());
    }
}
