/*
 * Converts between Date values or epoch milliseconds and text in fixed patterns, and parses text
 * back into Date, Time and Timestamp. Six shared formatters serve the fixed patterns, and the
 * methods shown that use them either go through the class-synchronized format2 or parse or are
 * synchronized themselves, which keeps those calls from using one formatter at the same time.
 * Methods that take a pattern string build a fresh formatter on each call. onTimezoneChange resets
 * the shared formatters' zone to the JVM default.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * These shared formatters keep the default time zone in effect when the class loaded until
     * onTimezoneChange updates them.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateTimeMsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Synchronized on the class, so callers passing a shared formatter get one use at a time; a
     * null date yields null.
     */
    public static synchronized String format2(final Date date, final DateFormat format) {
    	
        if (date == null) {
            return null;
        }

        return format.format(date);
    }

    public static String formatWithPattern(final Date date, final String pattern) {
        if (date == null) {
            return null;
        }
        return format2(date, new SimpleDateFormat(pattern));
    }

    public static String formatDateTime(final Date date) {
        if (date == null) {
            return null;
        }
        return format2(date, dateTimeFormat);
    }

    /**
     * A null string yields null; text that does not match the format is rethrown as an
     * IllegalArgumentException wrapping the ParseException.
     */
    public static synchronized Date parse(final String dateString, final DateFormat format) {
        if (dateString == null) {
            return null;
        }

        try {
            return format.parse(dateString);
        } catch (final ParseException pe) {
            throw new IllegalArgumentException(pe);
        }
    }

    public static Date parseWithPattern(final String dateString, final String pattern) {

        return parse(dateString, new SimpleDateFormat(pattern));
    }

    /**
     * This null check matters because parseWithPattern returns null for null input, and calling
     * getTime on that result would throw.
     */
    public static Time parseTime(final String dateString, final String pattern) {
        if (dateString == null) {
            return null;
        }
        return new Time(parseWithPattern(dateString, pattern).getTime());
    }

    public static Timestamp parseTimestamp(final String dateString, final String pattern) {
        if (dateString == null) {
            return null;
        }
        return new Timestamp(parseWithPattern(dateString, pattern).getTime());
    }

    public static synchronized String getCurrentDate() {
    	
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static synchronized String getCurrentDateTimeMs() {
        return dateTimeMsFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * 根据时间和时间格式返回时间字符串
     *
     * @param date
     * @param format 时间格式
     */
    public static String formatDate(Date date, String format) {
        // Builds a new formatter on each call, so no lock is taken here.
        return new SimpleDateFormat(format).format(date);
    }
    

    public static String formatDefaultDateTime(Date date) {

    	return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * 返回斜杠分割的日期格式 yyyy/MM/dd
     */
    public static String formatSlashDate(Long date) {
    	return formatDate(new Date(date), "yyyy/MM/dd");
    }
    
    /**
     * 返回 HH:mm 格式的时间
     */
    public static String formatHourMinute(Long date) {
    	return formatDate(new Date(date), "HH:mm");
    }

    /**
     * 返回 yyyy-MM-dd HH:mm 格式的时间
     */
    public static String formatMinute(long date) {
    	// Goes through format2 to hold the lock on the shared minute formatter; for example, 0 in
    	// a UTC zone gives "1970-01-01 00:00".
    	return format2(new Date(date), minuteFormat);
    }

    /**
     * 格式化日期
     *
     * @param date
     * @param format
     */
    public static String formatWithLocale(long date, String format) {

        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(date));

    }

    /**
     * Call this after TimeZone.setDefault so the shared formatters render and parse in the new
     * zone; pattern-based methods pick up the zone themselves because they create their formatters
     * per call.
     */
    public static void onTimezoneChange() {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeMsFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        compactDateFormat.setTimeZone(TimeZone.getDefault());
        minuteFormat.setTimeZone(TimeZone.getDefault());
    }

}
