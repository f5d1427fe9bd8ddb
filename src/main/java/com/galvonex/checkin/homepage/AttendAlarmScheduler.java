/*
 * Keeps a single exact wake-up alarm armed for the next attendance check-in reminder.
 * scheduleReminders runs doSchedule on a background task. That task cancels any armed alarm, loads
 * the stored reminders and keeps those switched on, removes duplicates and splits them into
 * smart-shift and weekday reminders. It then turns each into candidate instants in GMT+8 and arms
 * a broadcast to DAttendRemindReceiver at the earliest future one. Smart reminders are placed on
 * the base days given earlier through setTriggerTimes, and weekday reminders on the current week
 * or, when none lies ahead, the next week. mLock, the scheduling flags and mCancelRequested
 * coordinate schedule and cancel requests, so a cancel made while a run is computing stops that
 * run from arming.
 */
package com.galvonex.checkin.homepage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.receiver.DAttendRemindReceiver;
import com.galvonex.checkin.utils.SignRemindUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 考勤提醒闹钟管理类
 */

public class AttendAlarmScheduler implements SignRemindUtils.RemindCallback {

    /**
     * Obtained once from the application context when the singleton is built; if it is null, every
     * schedule run logs and stops, and cancel calls do nothing.
     */
    private AlarmManager mAlarmManager;
    /**
     * The intent of the alarm armed last; kept so the next schedule or cancel can remove it.
     */
    private PendingIntent mPendingIntent;
    private static final Object mLock = new Object();
    /**
     * Base instants for smart reminders, one per scheduled day; it starts empty, so smart
     * reminders yield no alarm until setTriggerTimes supplies days.
     */
    private List<Long> mTriggerTimes = Collections.synchronizedList(new ArrayList<>());

    /**
     * True from the moment a schedule is requested until its background run has built the alarm,
     * so repeat requests in that window are dropped rather than queued.
     */
    private volatile boolean mScheduling = false;
    private volatile boolean mCancelling = false;
    /**
     * Set by cancelReminders and cleared when a schedule starts. A run that sees it set under
     * mLock arms nothing.
     */
    private volatile boolean mCancelRequested = false;

    /**
     * Private so that only SingletonHolder creates the one instance.
     */
    private AttendAlarmScheduler() {
        initData(MelvenixApplication.getContext());
    }

    private void initData(final Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns at once; the work runs in doSchedule on the task that AsyncUtils starts. The finally
     * clears mScheduling even when doSchedule throws, so a failed run never blocks later requests.
     */
    public void scheduleReminders(Context context) {
        synchronized (mLock) {
            if (mScheduling) {
                return;
            }
            mScheduling = true;
            // A new request overrides an earlier cancel; only a cancel arriving after this point
            // stops the run.
            mCancelRequested = false;
            AsyncUtils.subscribeIgnoringResult(e -> {
                try {
                    doSchedule(context, e);
                } finally {
                    mScheduling = false;
                }
            });
        }
    }

    private void doSchedule(Context context, ObservableEmitter e) throws Exception {
        if (mAlarmManager == null) {
            Logger2.error("DAttendAlarmManager", "init alarm manager failed.");
            // Also cleared by the finally in scheduleReminders; clearing it here lets a new
            // request in before the emitter is signalled.
            mScheduling = false;
            return;
        }

        // Removing the old alarm first means that, when no candidate time is found below, no stale
        // reminder stays armed.
        cancelAll(context);

        List<SignRemindNewInfo> signRemindNewInfoList = DASignRemindHelper.getInstance().queryAll();

        final List<SignRemindNewInfo> smartInfoList = new ArrayList<>();
        final List<SignRemindNewInfo> customInfoList = new ArrayList<>();

        List<SignRemindNewInfo> needThings = new ArrayList<>();

        if (!ResourceUtils.isCollectionEmpty(signRemindNewInfoList)) {
            for (SignRemindNewInfo info : signRemindNewInfoList) {
                if (info.isRemind()) {
                    needThings.add(info);
                }
            }

            if (!ResourceUtils.isCollectionEmpty(needThings)) {
                // Duplicates are dropped before splitting, so identical reminders add no repeated
                // candidate times.
                needThings = dedupeRemindInfos(needThings);
            }

            if (!ResourceUtils.isCollectionEmpty(needThings)) {
                for (SignRemindNewInfo info : needThings) {
                    // 智能排班生效
                    if (info.isSmartWorkDay()) {
                        smartInfoList.add(info);
                    } else {
                        customInfoList.add(info);
                    }
                }
            }
        }

        // 设置考勤闹钟提醒
        scheduleAlarm(context, smartInfoList, customInfoList);

        // Allows a new schedule request as soon as the alarm is set, before the emitter completes.
        mScheduling = false;

        e.onNext(new Object());
        e.onComplete();
    }

    /**
     * Collects future candidate instants from both lists, sorts them ascending and arms one alarm
     * at the first. For example, candidates at 08:45:30 and 18:00:30 today, both ahead of now, arm
     * only 08:45:30.
     */
    private void scheduleAlarm(final Context context, List<SignRemindNewInfo> smartInfoList, List<SignRemindNewInfo> customInfoList) {
        long curTime = System.currentTimeMillis();

        Logger2.debug("DAttendAlarmManager", "程序开始执行时间:" + DateUtils.formatDefaultDate(new Date(curTime)));

        ArrayList<Long> setTimeList = new ArrayList<>();
        collectSmartTimes(smartInfoList, curTime, setTimeList);
        collectCustomTimes(customInfoList, curTime, setTimeList);

        // -1 marks that no future candidate exists; the check below then arms nothing.
        long triggerAtMillis = -1;
        if (!ResourceUtils.isCollectionEmpty(setTimeList)) {
            Collections.sort(setTimeList);
            triggerAtMillis = setTimeList.get(0);
        }

        Logger2.debug("DAttendAlarmManager", "程序开始结束时间:" + DateUtils.formatDefaultDate(new Date(System.currentTimeMillis())));
        if (triggerAtMillis > 0) {
            synchronized (mLock) {
                // Checked under the same lock cancelReminders holds, so a cancel that arrived
                // while candidates were being computed wins and nothing is armed.
                if (mCancelRequested) {
                    return;
                }
                PendingIntent pendingIntent = createPendingIntent(context);
                if (mPendingIntent != null) {
                    mAlarmManager.cancel(mPendingIntent);
                    mPendingIntent.cancel();
                }

                mPendingIntent = pendingIntent;
                setAlarm(mAlarmManager, triggerAtMillis, pendingIntent);

                Logger2.debug("DAttendAlarmManager", "设置成功-》下一个签到提醒的时间点为:" + DateUtils.formatDefaultDate(new Date(triggerAtMillis)));
            }
        }
    }

    /**
     * A fixed component, action and request code 4096 make every call match the same broadcast,
     * which lets cancelAll find an alarm armed earlier even when mPendingIntent is null.
     */
    private PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, DAttendRemindReceiver.class);
        intent.setAction("com.galvonex.attend.remind");
        return PendingIntent.getBroadcast(context, 4096, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * For each base instant and each smart reminder with a time, keeps the base instant's GMT+8
     * calendar day and sets its clock to the reminder's hour and minute at 30 seconds. With two
     * base days and a reminder of "08:45", it yields 08:45:30 on each day, and only those after
     * curTime are added.
     */
    private void collectSmartTimes(List<SignRemindNewInfo> smartInfoList, long curTime, ArrayList<Long> setTimeList) {
        if (!ResourceUtils.isCollectionEmpty(smartInfoList)) {
            Logger2.error("DAttendAlarmManager", "open intelligent reminder.");
            for (Long timeMillis : mTriggerTimes) {
                long triggerAtTime = timeMillis;
                for (SignRemindNewInfo info : smartInfoList) {
                    if (!TextUtils.isEmpty(info.getRemindTime())) {
                        Time time = com.dornemex.eas.eclite.ui.utils.DateUtils.parseTime(info.getRemindTime(), "HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(triggerAtTime);
                        // Setting the zone after the instant keeps the instant, so the fields
                        // below are read and written as GMT+8 wall time, whatever the device zone.
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                        calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
                        calendar.set(Calendar.MINUTE, time.getMinutes());
                        calendar.set(Calendar.SECOND, 30);
                        calendar.set(Calendar.MILLISECOND, 0);

                        long setTime = calendar.getTimeInMillis();
                        if (setTime > curTime) {
                            setTimeList.add(setTime);
                            Logger2.debug("DAttendAlarmManager", "设定智能排班的工作日提醒时间为:"
                                    + DateUtils.formatDefaultDate(calendar.getTime()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds this week's instances of every custom reminder on each weekday it contains. If none
     * of them lies ahead of curTime, it builds all of them again one week later. For example, on
     * Friday at 18:00 a reminder for Monday at 09:00 gives a past time in the first pass, so the
     * second pass adds next Monday at 09:00:30.
     */
    private void collectCustomTimes(List<SignRemindNewInfo> customInfoList, long curTime, ArrayList<Long> setTimeList) {
        if (!ResourceUtils.isCollectionEmpty(customInfoList)) {
            Logger2.error("DAttendAlarmManager", "open custom reminder.");

            // Shared by all reminders: one future instance from any reminder skips the next-week
            // pass for every reminder.
            boolean hasAlarm = false;
            for (SignRemindNewInfo info : customInfoList) {
                int days = info.getRemindWeekDate();
                if (days > 0) {
                    // The values 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY, so iCount can
                    // be passed straight to DAY_OF_WEEK.
                    for (int iCount = 1; iCount < 8; iCount++) {
                        if (info.isContainDay(iCount)) {
                            String remindTime = info.getRemindTime();
                            if (!TextUtils.isEmpty(remindTime)) {
                                Time time = com.dornemex.eas.eclite.ui.utils.DateUtils.parseTime(remindTime, "HH:mm");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                                // Moves within the calendar's current week, whose first day comes
                                // from the default locale, so days before today resolve to past
                                // instants and are dropped.
                                calendar.set(Calendar.DAY_OF_WEEK, iCount);
                                calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
                                calendar.set(Calendar.MINUTE, time.getMinutes());
                                calendar.set(Calendar.SECOND, 30);
                                calendar.set(Calendar.MILLISECOND, 0);

                                long setTime = calendar.getTimeInMillis();
                                if (setTime > curTime) {
                                    setTimeList.add(setTime);
                                    hasAlarm = true;
                                    Logger2.debug("DAttendAlarmManager", "设定自定义工作日提醒时间为:"
                                            + DateUtils.formatDefaultDate(calendar.getTime()));
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when this week produced no future time for any reminder, for example
            // after the last reminder day of the week has passed.
            if (!hasAlarm) {
                for (SignRemindNewInfo info : customInfoList) {
                    int days = info.getRemindWeekDate();
                    if (days > 0) {
                        for (int iCount = 1; iCount < 8; iCount++) {
                            if (info.isContainDay(iCount)) {
                                String remindTime = info.getRemindTime();
                                if (!TextUtils.isEmpty(remindTime)) {
                                    Time time = com.dornemex.eas.eclite.ui.utils.DateUtils.parseTime(remindTime, "HH:mm");
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                                    calendar.set(Calendar.DAY_OF_WEEK, iCount);
                                    calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
                                    calendar.set(Calendar.MINUTE, time.getMinutes());
                                    calendar.set(Calendar.SECOND, 30);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    // Moves to the same weekday next week. add() carries the
                                    // date across the year's end.
                                    calendar.add(Calendar.WEEK_OF_YEAR, 1);

                                    long setTime = calendar.getTimeInMillis();
                                    if (setTime > curTime) {
                                        setTimeList.add(setTime);
                                        Logger2.debug("DAttendAlarmManager", "设定自定义工作日提醒时间为:"
                                                + DateUtils.formatDefaultDate(calendar.getTime()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除重复的打卡提醒列表数据
     */
    private List<SignRemindNewInfo> dedupeRemindInfos(final List<SignRemindNewInfo> signRemindNewInfoList) {
        // Entries with an empty id are dropped. Entries whose weekday value, time and smart flag
        // join into an already seen key, such as "62-09:00-false", are dropped too, so the first
        // of each kind is kept. Results are keyed by id, so a later entry with the same id
        // replaces an earlier one, and the returned order follows the HashMap, not the input.
        List<String> exist = new ArrayList<>();
        Map<String, SignRemindNewInfo> infoList = new HashMap<>();
        for (SignRemindNewInfo info : signRemindNewInfoList) {
            String id = info.getId();
            int millis = info.getRemindWeekDate();
            String time = info.getRemindTime();
            boolean flag = info.isSmartWorkDay();

            if (!TextUtils.isEmpty(id)) {
                String similar = millis + "-" + time + "-" + flag;
                if (!exist.contains(similar)) {
                    exist.add(similar);
                    infoList.put(info.getId(), info);
                }
            }
        }

        List<SignRemindNewInfo> signRemindInfoList = new ArrayList<>();
        for (Map.Entry<String, SignRemindNewInfo> entry : infoList.entrySet()) {
            signRemindInfoList.add(entry.getValue());
        }

        return signRemindInfoList;
    }

    /**
     * Uses the most exact wall-clock wake-up call the platform level offers, including one that
     * still fires in idle mode from M on. Any exception is printed and swallowed, so a failed set
     * leaves no alarm and gives the caller no signal.
     */
    private static void setAlarm(final AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the base instants with the schedule days the server sent for smart reminders; the
     * next schedule reads them.
     */
    public void setTriggerTimes(List<Long> triggerTimes) {
        // The list is copied, so later changes to the caller's list have no effect; a null
        // argument throws NullPointerException from the ArrayList constructor.
        mTriggerTimes = Collections.synchronizedList(new ArrayList<>(triggerTimes));
    }

    /**
     * Sets mCancelRequested before cancelling, so a schedule run already computing candidates arms
     * nothing when it reaches its locked check. The flag stays set until the next
     * scheduleReminders call.
     */
    public void cancelReminders(Context context) {
        synchronized (mLock) {
            if (mCancelling) {
                return;
            }
            mCancelling = true;
            mCancelRequested = true;
            Logger2.error("DAttendAlarmManager", "取消闹钟提醒.");
            cancelAll(context);
            mCancelling = false;
        }
    }

    /**
     * Cancels both the remembered intent and a freshly built matching one, which also removes an
     * alarm armed before this instance held mPendingIntent.
     */
    private void cancelAll(Context context) {
        cancelAlarm(mAlarmManager, mPendingIntent);
        PendingIntent intent  = createPendingIntent(context);
        cancelAlarm(mAlarmManager, intent);
    }

    private void cancelAlarm(AlarmManager mAlarmManager, PendingIntent mPendingIntent) {
        if (mAlarmManager != null && mPendingIntent != null) {
            try {
                mAlarmManager.cancel(mPendingIntent);
                mPendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For request codes 0 and 1 only, stores the reminder and reschedules. scheduleReminders takes
     * mLock again, which Java monitors allow for the same thread.
     */
    @Override
    public void onRemindSucceeded(int requestCode, SignRemindNewInfo info, List<SignRemindNewInfo> infoList) {
        synchronized (mLock) {
            if (requestCode == 0 || requestCode == 1) {
                DASignRemindHelper.getInstance().bulkInsert(info);
                scheduleReminders(MelvenixApplication.getContext());
            }
        }
    }

    /**
     * Only logs; stored reminders and the armed alarm stay as they were.
     */
    @Override
    public void onRemindFailed(int requestCode, SignRemindNewInfo info, String msg) {
        Logger2.error("DAttendAlarmManager", "处理自定义签到提醒异常:" + msg);
    }

    /**
     * SingletonHolder is initialized on the first call, and class initialization builds the
     * instance once.
     */
    public static AttendAlarmScheduler getInstance() {
        return AttendAlarmScheduler.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AttendAlarmScheduler INSTANCE = new AttendAlarmScheduler();
    }
}
