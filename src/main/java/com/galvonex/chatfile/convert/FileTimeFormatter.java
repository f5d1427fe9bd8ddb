/*
 * Turns epoch-millisecond timestamps into display strings and parses a full timestamp string back
 * into millis. formatRelative compares a time against local-midnight boundaries for today, the
 * current Monday-based week and the current year, and picks a "today" label, a weekday name, a
 * month-day or a full date. The five formatters are shared static state: reload rebuilds them for
 * the current language locale, and onTimezoneChange points them at the device's current default
 * zone.
 */
package com.galvonex.chatfile.convert;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.language.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FileTimeFormatter {
    private static SimpleDateFormat weekdayFormat;
    private static SimpleDateFormat monthDayFormat;
    private static SimpleDateFormat yearDayFormat;
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat fullFormat;

    static {
        // Runs once at class load, so the formatters exist before any static method uses them.
        reload();
    }

    /**
     * Each call replaces all five instances, so a locale change shows only after reload runs; the
     * new instances take the default time zone current at that moment.
     */
    public static void reload() {
        monthDayFormat = new SimpleDateFormat("MM-dd", LanguageManager.getLocale());
        yearDayFormat = new SimpleDateFormat("yyyy-MM-dd", LanguageManager.getLocale());
        weekdayFormat = new SimpleDateFormat("EEEE", LanguageManager.getLocale());
        timeFormat = new SimpleDateFormat("HH:mm", LanguageManager.getLocale());
        fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", LanguageManager.getLocale());
    }

    public static void onTimezoneChange() {
        weekdayFormat.setTimeZone(TimeZone.getDefault());
        monthDayFormat.setTimeZone(TimeZone.getDefault());
        yearDayFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        fullFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Reads text in the year-month-day hour:minute:second.millis pattern, in fullFormat's zone;
     * any failure, including null input, returns "0" instead of throwing.
     */
    public static String parseToMillis(String target) {
        try {
            Date date = fullFormat.parse(target);
            return String.valueOf(date.getTime());
        } catch (Exception e) {
            return "0";
        }
    }

    public static String formatRelative(long timeMillis){
        long todayStart = getTodayStartMillis();
        long yearStart = getYearStartMillis();
        long weekStart = getWeekStartMillis();
        // Today is tested first because today also lies after weekStart; the window is 24 hours
        // from local midnight.
        if (timeMillis >= todayStart && timeMillis < todayStart + 24 * 60 * 60 * 1000) {
            return ResourceUtils.getStringById(R.string.core_foundation_today);
        }
        // Early in January a time from last year's final days can still show a weekday, since
        // weekStart can fall before yearStart.
        if (timeMillis >= weekStart) {
            return formatWithinWeek(timeMillis);
        } if (timeMillis >= yearStart) {
            return monthDayFormat.format(timeMillis);
        }
        return yearDayFormat.format(timeMillis);
    }

    private static String formatWithinWeek(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // DAY_OF_WEEK is read in the default zone, the same zone used to build the week boundary.
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        if (i == Calendar.SUNDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_sunday);
        } else if (i == Calendar.SATURDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_saturday);
        } else if (i == Calendar.FRIDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_friday);
        } else if (i == Calendar.THURSDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_thursday);
        } else if (i == Calendar.WEDNESDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_wednesday);
        } else if (i == Calendar.TUESDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_tuesday);
        } else if (i == Calendar.MONDAY) {
            return ResourceUtils.getStringById(R.string.checkin_remind_monday);
        }
        return monthDayFormat.format(timeMillis);
    }

    /**
     * Gives only the 24-hour hour and minute, with no date.
     */
    public static String formatTime(long timeMillis){
        return  timeFormat.format(timeMillis);
    }

    /**
     * The Monday on or before today, regardless of the default locale's first day of week.
     * It is local midnight at the start of that Monday.
     */
    private static long getWeekStartMillis() {
        Calendar cal = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday: Monday (2) gives 0, Wednesday (4) gives
        // 2 and Sunday (1) gives 6, so a Sunday steps back six days.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // This constructor sets the time fields to zero in the default zone, which gives local
        // midnight of today.
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 当前年初始毫秒数
     */
    public static long getYearStartMillis() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        // Month 0 is January in Calendar, so this is 00:00 on January 1 in local time.
        GregorianCalendar calendar = new GregorianCalendar(year, 0, 1, 0, 0);
        return calendar.getTimeInMillis();
    }
}
