package com.galvonex.ui.activity.focuspush;

import android.text.TextUtils;

import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.ui.activity.focuspush.event.FocusPushStateEvent;
import com.melvenix.android.data.prefs.BasePrefs;
import com.melvenix.android.util.ResourceUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The focus-push (do not disturb) state kept on this device: the state the server last answered
 * ("none", "offwork" or "meeting"), its reminder time, the meeting duration option (1 to 3), the
 * working days and the time zone they were set in; and the day and clock helpers the screens use.
 * <p>
 * Working days are the weekday digits, 1 (Monday) to 7 (Sunday), e.g. "12345", optionally followed
 * by ",HH:mm-HH:mm" working hours.
 */
public class FocusPushUtils {

    public static final String STATE_NONE = "none";
    public static final String STATE_OFFWORK = "offwork";
    public static final String STATE_MEETING = "meeting";

    private static final String KEY_STATE = "focus_push_state";
    private static final String KEY_REMINDER = "focus_push_reminder";
    private static final String KEY_MEETING_DURATION = "focus_push_meeting_duration";
    private static final String KEY_WORK_DAYS = "focus_push_work_days";
    private static final String KEY_TIMEZONE = "focus_push_timezone";

    private static final String DEFAULT_MEETING_DURATION = "1";
    private static final String DEFAULT_WORK_END = "18:00";

    private static final class Store extends BasePrefs {
        Store() {
            super("focus_push");
        }
    }

    private static Store store;

    private static synchronized Store store() {
        if (store == null) {
            store = new Store();
        }
        return store;
    }

    // ---- state ----

    public static void saveState(String state) {
        store().putString(KEY_STATE, state);
    }

    public static String getState() {
        String state = store().getString(KEY_STATE);
        return TextUtils.isEmpty(state) ? STATE_NONE : state;
    }

    public static void saveReminder(long time) {
        store().putLong(KEY_REMINDER, time);
    }

    /** The reminder time of the current state as a clock time, "HH:mm". */
    public static String getStoredReminder() {
        return formatClock(store().getLong(KEY_REMINDER));
    }

    public static boolean isActiveState(String state) {
        return STATE_OFFWORK.equals(state) || STATE_MEETING.equals(state);
    }

    public static boolean isOffWorkActive() {
        return STATE_OFFWORK.equals(getState());
    }

    public static boolean isMeetingActive() {
        return STATE_MEETING.equals(getState());
    }

    public static void clearState() {
        saveState(STATE_NONE);
        saveReminder(0L);
    }

    public static void broadcastStateChange(boolean isOpen) {
        EventBus.getDefault().post(new FocusPushStateEvent(isOpen));
    }

    // ---- meeting duration ----

    public static void saveMeetingDuration(String duration) {
        store().putString(KEY_MEETING_DURATION, duration);
    }

    /** The chosen meeting duration option, "1" to "3"; "1" until one is chosen. */
    public static String getMeetingDuration() {
        String duration = store().getString(KEY_MEETING_DURATION);
        return TextUtils.isEmpty(duration) ? DEFAULT_MEETING_DURATION : duration;
    }

    public static String getDurationLabel(String duration) {
        if ("2".equals(duration)) {
            return ResourceUtils.getStringById(R.string.focus_push_duration_2);
        } else if ("3".equals(duration)) {
            return ResourceUtils.getStringById(R.string.focus_push_duration_3);
        }
        return ResourceUtils.getStringById(R.string.focus_push_duration_1);
    }

    // ---- working days ----

    public static void saveWorkDays(String workDays) {
        store().putString(KEY_WORK_DAYS, workDays);
    }

    public static String getWorkTime() {
        String workTime = store().getString(KEY_WORK_DAYS);
        return workTime == null ? "" : workTime;
    }

    public static void saveTimezone(String timezone) {
        store().putString(KEY_TIMEZONE, timezone);
    }

    /** The offset the working hours were set in, e.g. "GMT+08:00"; the device's until one is set. */
    public static String getTimezone() {
        String timezone = store().getString(KEY_TIMEZONE);
        return TextUtils.isEmpty(timezone) ? DateUtils.getTimeZone() : timezone;
    }

    /** The weekday digits of a stored working-day value. */
    public static String getWorkTimeStart(String workTime) {
        if (TextUtils.isEmpty(workTime)) {
            return "";
        }
        int comma = workTime.indexOf(',');
        return comma < 0 ? workTime : workTime.substring(0, comma);
    }

    /** The end of the stored working hours, "18:00" when none are stored. */
    public static String getCurrentWorkTimeEnd() {
        String workTime = getWorkTime();
        int dash = workTime.lastIndexOf('-');
        if (workTime.indexOf(',') >= 0 && dash >= 0 && dash < workTime.length() - 1) {
            return workTime.substring(dash + 1);
        }
        return DEFAULT_WORK_END;
    }

    /**
     * The working-day value for the selected weekday digits; with keepHours the stored working
     * hours stay attached.
     */
    public static String mergeWorkTime(boolean keepHours, String selectedDays) {
        String days = selectedDays == null ? "" : selectedDays;
        String stored = getWorkTime();
        int comma = stored.indexOf(',');
        if (keepHours && comma >= 0) {
            return days + stored.substring(comma);
        }
        return days;
    }

    /** The name of weekday 1 (Monday) to 7 (Sunday) in the device's language. */
    public static String getWeekdayName(int weekDay) {
        String[] names = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
        // Calendar numbers Sunday 1 .. Saturday 7.
        int calendarDay = weekDay % 7 + 1;
        return names[calendarDay];
    }

    /** The display rank of weekday 1 (Monday) to 7 (Sunday): Monday first. */
    public static int normalizeWeekday(int weekDay) {
        return (weekDay + 6) % 7;
    }

    // ---- day and clock helpers ----

    public static String formatTime(int hourOfDay, int minute) {
        return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
    }

    public static String formatClock(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return startOfDay(date1).getTime() == startOfDay(date2).getTime();
    }

    public static boolean isTomorrow(long time) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return isSameDay(new Date(time), tomorrow.getTime());
    }

    public static boolean isYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(new Date(time), yesterday.getTime());
    }
}
