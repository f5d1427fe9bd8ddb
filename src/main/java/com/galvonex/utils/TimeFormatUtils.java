/*
 * Keeps shared date-format instances and turns timestamps, date strings and second counts into
 * display text. The static initializer calls reload, which builds every SimpleDateFormat with the
 * LanguageManager locale plus three PrettyDateFormat instances. onTimezoneChange moves the
 * existing instances to the current default time zone in place. Relative display picks a pattern
 * by comparing a timestamp with today's midnight and with January 1 of the current year. Other
 * helpers convert millisecond strings and format durations.
 */
package com.galvonex.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.galvonex.core.foundation.R;
import com.galvonex.language.LanguageManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间格式化工具类
 */
public final class TimeFormatUtils {
    /**
     * All of these fields are replaced together by reload. A caller that kept an instance from an
     * earlier getter call still holds the old locale.
     */
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat timeWithSecondsFormat;
    private static SimpleDateFormat weekdayFormat;
    private static SimpleDateFormat monthDayFormat;

    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat dottedDateFormat;

    private static SimpleDateFormat shortDateTimeFormat;
    private static SimpleDateFormat dateTimeFormat;

    private static SimpleDateFormat fullDateTimeFormat;

    private static SimpleDateFormat localDateFormat;

    private static SimpleDateFormat millisDateTimeFormat;

    private static PrettyDateFormat prettyDateTimeCnFormat;
    private static PrettyDateFormat prettyDateTimeFormat;
    private static PrettyDateFormat prettyMonthDayTimeFormat;


    static {
        reload();
    }


    /**
     * 按当前语言环境重新创建所有格式。
     */
    public static void reload() {
        timeFormat = new SimpleDateFormat("HH:mm", LanguageManager.getLocale());
        timeWithSecondsFormat = new SimpleDateFormat("HH:mm:ss", LanguageManager.getLocale());
        weekdayFormat = new SimpleDateFormat("EEEE", LanguageManager.getLocale());
        monthDayFormat = new SimpleDateFormat("MM-dd", LanguageManager.getLocale());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", LanguageManager.getLocale());
        dottedDateFormat = new SimpleDateFormat("yyyy.MM.dd", LanguageManager.getLocale());
        shortDateTimeFormat = new SimpleDateFormat("yy-M-d H:mm", LanguageManager.getLocale());
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", LanguageManager.getLocale());
        fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getLocale());
        // The pattern comes from a string resource, so this layout follows the app resources
        // rather than a fixed pattern.
        localDateFormat = new SimpleDateFormat(ResourceUtils.getString(R.string.core_foundation_date_format_1), LanguageManager.getLocale());
        millisDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", LanguageManager.getLocale());
        prettyDateTimeCnFormat = new PrettyDateFormat("# HH:mm", "yyyy年MM月dd日 HH:mm");
        prettyDateTimeFormat = new PrettyDateFormat("# HH:mm", "yyyy-MM-dd HH:mm");
        prettyMonthDayTimeFormat = new PrettyDateFormat("# HH:mm", "MM-dd HH:mm");
    }


    /**
     * Changes the zone on the current instances without rebuilding them. A later reload creates
     * new SimpleDateFormat objects, which start in whatever the default zone is at that moment.
     */
    public static void onTimezoneChange() {
        timeFormat.setTimeZone(TimeZone.getDefault());
        timeWithSecondsFormat.setTimeZone(TimeZone.getDefault());
        weekdayFormat.setTimeZone(TimeZone.getDefault());
        monthDayFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        dottedDateFormat.setTimeZone(TimeZone.getDefault());
        shortDateTimeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        fullDateTimeFormat.setTimeZone(TimeZone.getDefault());
        localDateFormat.setTimeZone(TimeZone.getDefault());
        millisDateTimeFormat.setTimeZone(TimeZone.getDefault());
        prettyDateTimeCnFormat.setTimeZone(TimeZone.getDefault());
        prettyDateTimeFormat.setTimeZone(TimeZone.getDefault());
        prettyMonthDayTimeFormat.setTimeZone(TimeZone.getDefault());
    }


    public static String formatMillis(long millis) {
        return millisDateTimeFormat.format(millis);
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的时间字符串转为友好显示的时间
     */
    public static String prettyFromDateTimeString(String dateTimeString) {
        // Null, empty and unparsable input all produce an empty string.
        if (TextUtils.isEmpty(dateTimeString))
            return "";
        try {
            // The input is parsed with the "yyyy-MM-dd HH:mm:ss" format, and the result is then
            // bucketed by formatPrettyTime.
            Date t = TimeFormatUtils.getFullDateTimeFormat().parse(dateTimeString);
            return formatPrettyTime(t.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static SimpleDateFormat getFullDateTimeFormat() {
        return fullDateTimeFormat;
    }

    public static SimpleDateFormat getLocalDateFormat() {
        return localDateFormat;
    }

    public static SimpleDateFormat getMillisDateTimeFormat() {
        return millisDateTimeFormat;
    }

    /**
     * 格式化成易读的时间。
     * <p>
     * 例: <br>
     * 14:00 <br>
     * 昨天 <br>
     * 周四 <br>
     * 10-12 <br>
     * 2014-10-15 <br>
     * </p>
     */
    public static String formatPrettyTime(long timestamp) {
        return formatRelativeTime(timestamp);
    }

    private static String formatRelativeTime(long timestamp) {
        // The current time in the default zone supplies the year and day used for both boundaries.
        Calendar calendar = Calendar.getInstance();
        // 日期偏移一天 86400000
        long time = timestamp;

        long startOfYear = startOfYearMillis(calendar);
        long startOfDay = startOfDayMillis(calendar);
        // Any time from today's midnight up to the next midnight shows as "HH:mm", for example
        // "14:00".
        if (time >= startOfDay && time < startOfDay + DateUtils.DAY_IN_MILLIS) {
            return timeFormat.format(time);
        }
        // Between midnight of the previous day and today's midnight, the localized yesterday
        // string is shown.
        if (time >= startOfDay - DateUtils.DAY_IN_MILLIS) {
            return ResourceUtils.getString(R.string.core_foundation_yesterday);
        }
        // Back to six days before today's midnight, the full weekday name is shown. For example,
        // if today is Thursday, last Friday qualifies.
        if (time >= startOfDay - 6 * DateUtils.DAY_IN_MILLIS) {
            return weekdayFormat.format(time);
        }
        // Older dates in the current year show "MM-dd", for example "10-12". Anything earlier
        // shows "yyyy-MM-dd".
        if (time >= startOfYear) {
            return monthDayFormat.format(time);
        }
        return dateFormat.format(time);
    }

    private static long startOfDayMillis(Calendar calendar) {
        // Only year, month and day are copied, so the result is 00:00 of the current day in the
        // default zone.
        return new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .getTimeInMillis();
    }

    private static long startOfYearMillis(Calendar calendar) {
        return new GregorianCalendar(calendar.get(Calendar.YEAR), 0, 1, 0, 0)
                .getTimeInMillis();
    }

    /**
     * Strings that already match the date-time pattern are returned as is. Other strings are
     * treated as epoch milliseconds, and a string that is neither comes back unchanged.
     */
    public static String toDisplayDateTime(String millisOrDateTime) {
        String stringTime = millisOrDateTime;
        if (StringUtils2.isBlank(stringTime)) {
            return "";
        }

        if (!isDateTimeString(stringTime)) {
            try {
                Long longTime = Long.parseLong(stringTime);
                // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…" in the default zone. For
                // example, "0" in UTC becomes "1970-01-01 00:00:00.0".
                Timestamp timestamp = new Timestamp(longTime);
                stringTime = timestamp.toString();
            } catch (Exception e) {
            }
        }
        return stringTime;
    }

    private static boolean isDateTimeString(String e) {
        // "2014-11-08 16:51:35.609"
        String regex = "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].([0-9][0-9][0-9]|[0-9][0-9]|[0-9])";
        // The pattern is compiled again on every call. It requires a full date, a time with
        // seconds and one to three trailing digits, as in the example above.
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(e);
        return matcher.matches();
    }

    /**
     * 将秒数格式化为时长，精确到秒
     */
    public static String formatDuration(int time) {
        // Zero and negative second counts both show as "00:00".
        if (time <= 0) {
            return "00:00";
        }

        String durationString;
        // Under one hour, the result is "mm:ss". For example, 125 gives minute 2 and second 5,
        // which is "02:05".
        if (time / 60 < 60) {
            int minute = time / 60;
            int second = time - minute * 60;
            durationString = padTwoDigits(minute) + ":" + padTwoDigits(second);

        } else {
            int hour = time / 60 / 60;
            // Totals of 100 hours or more are capped at "99:59:59".
            if (hour > 99) {
                durationString = "99:59:59";
            } else {
                // Whole hours are removed before minutes are taken. For example, 3725 gives hour
                // 1, minute (3725-3600)/60=2 and second 5, which is "01:02:05".
                int minute = time - hour * 60 * 60;
                minute = minute / 60;
                int second = time - hour * 60 * 60 - minute * 60;
                durationString = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
                        + padTwoDigits(second);
            }

        }

        return durationString;
    }

    public static String padTwoDigits(int num) {
        // Only 0 to 9 get a leading zero, so 5 becomes "05", while 12 and negative values are
        // returned as plain numbers.
        return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : num + "";
    }

    public static PrettyDateFormat getPrettyDateTimeCnFormat() {
        return prettyDateTimeCnFormat;
    }

    public static PrettyDateFormat getPrettyDateTimeFormat() {
        return prettyDateTimeFormat;
    }

    public static PrettyDateFormat getPrettyMonthDayTimeFormat() {
        return prettyMonthDayTimeFormat;
    }
}
