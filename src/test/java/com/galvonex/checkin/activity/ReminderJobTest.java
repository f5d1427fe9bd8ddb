package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.utils.SignRemindUtils;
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
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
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
    }

    @Test
    public void editingASmartWorkdayReminderKeepsItsStoredDays() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DAttendRemindEditActivity.start(host, null, false);
        DAttendRemindEditActivity create = Robolectric.buildActivity(DAttendRemindEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        create.getTitleBar().getTopRightBtn().performClick();
        waitFinishing(create);
        SignRemindNewInfo reminder = shadowOf(create).getResultIntent().getParcelableExtra("reminder_op_info");
        // kept for Monday to Thursday, with the smart workday calendar chosen
        reminder.setRemindWeekDate("2345");
        reminder.setSmartWorkDay(true);

        DAttendRemindEditActivity.start(host, reminder, true);
        DAttendRemindEditActivity edit = Robolectric.buildActivity(DAttendRemindEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        edit.getTitleBar().getTopRightBtn().performClick();
        waitFinishing(edit);

        SignRemindNewInfo saved = shadowOf(edit).getResultIntent().getParcelableExtra("reminder_op_info");
        SignRemindNewInfo expected = new SignRemindNewInfo();
        expected.setRemindWeekDate("2345");
        assertEquals(expected.getRemindWeekDate(), saved.getRemindWeekDate());

        // the reminder goes again, so that the list of the other case shows only its own
        AtomicBoolean removed = new AtomicBoolean();
        SignRemindUtils.submitRemind(saved, 2, new SignRemindUtils.RemindCallback() {
            @Override
            public void onRemindSucceeded(int type, SignRemindNewInfo remind, List<SignRemindNewInfo> remindList) {
                removed.set(true);
            }

            @Override
            public void onRemindFailed(int type, SignRemindNewInfo remind, String errorMsg) {
            }
        });
        for (long end = System.currentTimeMillis() + 60_000; !removed.get() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the reminder was not removed", removed.get());
    }

    @Test
    public void aReminderJustAfterMidnightOpensItsTime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignRemindNewInfo reminder = new SignRemindNewInfo();
        reminder.setId("r-midnight");
        reminder.setRemindTime("0:05");
        reminder.setRemindWeekDate("23456");
        DAttendRemindEditActivity.start(host, reminder, true);
        DAttendRemindEditActivity edit = Robolectric.buildActivity(DAttendRemindEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.ll_time).performClick();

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
