/*
 * Converts date strings and timestamps into display text. Most string inputs are parsed with the
 * minute-precision DATE_FORMAT pattern in the US locale, then rewritten either into a target
 * pattern or into localized text from app string resources, such as today, yesterday or a
 * month-and-day form. formatRelativeDate falls back to formatFriendlyDate, which is
 * formatDateSmart without the time, and these return the input unchanged when it does not parse.
 * The pattern constants are public and not final, so any caller can change them for every later
 * call.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.galvonex.common.AppContext;
import coui.appcompat.res.AppResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具类
 */
public class DateUtils2 {

    /**
     * 日期时间格式，年月日的形式, e.g. 2013-05-08 12:59
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * 短的日期时间格式，不显示年份
     */
    public static String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";

    /**
     * 时间格式, e.g. 23:39
     */
    public static String TIME_FORMAT = "HH:mm";

    /**
     * 带时区代码的日期时间格式, e.g. 2013-05-08 12:59:01 +0800
     */
    public static String DATE_TIME_ZONE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

    /**
     * 日期时间格式，包含秒, e.g. 2013-05-08 12:59:01
     */
    public static String DATE_TIME_SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 带时区日期格式, e.g. Wed Sep 26 14:23:28.000 GMT 1979
     */
    public static String DATE_TIME_ZONE_NAME_FORMAT = "EEE MMM dd HH:mm:ss.SSS z yyyy";

    /**
     * 传输规范中的时间格式, e.g. Tue, 17 Dec 2013 10:42:16 GMT
     */
    public static String RFC_GMT_FORMAT = "EEE, d MMM yyyy HH:mm:ss 'GMT'";

    /**
     * 包含分秒的时间格式，不包含小时, e.g. 42:15
     */
    public static String MINUTE_SECOND_FORMAT = "mm:ss";

    /**
     * 日期格式，只包含年月日，不包含时间信息, e.g. 2013-05-08
     */
    public static String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * 根据指定格式格式化日期字符串
     *
     * @param strDate 日期字符串 strDate should match the pattern yyyy-MM-dd
     *                HH:mm
     * @param format  日期格式,请参考常量
     */
    public static String formatDate(String strDate, String format) {
        // A null date gives null, and a null format returns the input as given.
        if (strDate == null) {
            return null;
        } else if (format == null) {
            return strDate;
        }
        // Input must follow the yyyy-MM-dd HH:mm layout; an input whose time part is 12:59,
        // formatted with TIME_FORMAT, yields 12:59, while text that does not parse comes back
        // unchanged.
        SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT, java.util.Locale.US);
        String strOut = strDate;
        try {
            Date dt = sdf1.parse(strDate);
            // The output pattern uses the default locale, unlike the US locale used for parsing.
            SimpleDateFormat sdf2 = new SimpleDateFormat(format);
            strOut = sdf2.format(dt);
        } catch (ParseException pe) {
            // do nothing
        }
        return strOut;
    }

    /**
     * 获取友好的时间显示
     *
     * @param strDate
     */
    public static String formatPrettyDate(String strDate) {
        String strOut;
        // Unlike formatDate, the input here must include seconds; empty input or any failure gives
        // an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_SECOND_FORMAT, java.util.Locale.US);
        PrettyDateFormat sdf2 = new PrettyDateFormat("# HH:mm", ResourceUtils.getStringById(AppResourceIds.Strings.common_util_m_month_d_day));

        try {
            if (!StringUtils2.isEmpty(strDate)) {
                Date date = sdf.parse(strDate);
                strOut = sdf2.format(date);
            } else {
                strOut = "";
            }
        } catch (Exception ex) {
            strOut = "";
        }
        return strOut;
    }

    /**
     * 将日期格式化为 yyyy-MM-dd HH:mm:ss
     *
     * @param date
     */
    public static String formatDateTime(Date date) {
        // The locale is fixed to English, so the digits do not depend on the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_SECOND_FORMAT, java.util.Locale.ENGLISH);
        String strOut = sdf.format(date);
        return strOut;
    }

    /**
     * timeMillis is epoch milliseconds; the result is shown in the device's default time zone.
     */
    public static String formatTimestamp(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_SECOND_FORMAT, java.util.Locale.ENGLISH);
        String strOut = sdf.format(date);
        return strOut;
    }

    /**
     * 获取短日期时间文本，格式是：月-日 小时:分钟 e.g. 05-08 12:59
     *
     * @param strDate
     */
    public static String formatShortDateTime(String strDate) {
        String strOut = formatDate(strDate, SHORT_DATE_TIME_FORMAT);
        return strOut;
    }

    /**
     * 获取时间文本
     *
     * @param strDate
     */
    public static String formatTimeOnly(String strDate) {
        String strOut = formatDate(strDate, TIME_FORMAT);
        return strOut;
    }

    /**
     * 获取较为友好的显示文本，如果是今天、昨天或前天则显示对应文本，否则显示日期
     *
     * @param strDate
     */
    public static String formatRelativeDate(String strDate) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT, java.util.Locale.US);
        String strOut = strDate;
        try {
            // A parse failure jumps to the catch, which calls formatFriendlyDate; that parse fails
            // the same way, so the original string comes back.
            Date dt = sdf1.parse(strDate);
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(dt);

            Calendar today = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(DAY_FORMAT, java.util.Locale.US);
            String sToday = sdf.format(today.getTime());
            String sDateA = sdf.format(calDateA.getTime());
            // Days are compared as yyyy-MM-dd strings, so only the calendar day counts, not the
            // time of day.
            if (sToday.equals(sDateA)) {
                strOut = AppContext.getContext().getString(AppResourceIds.Strings.common_util_today_text);
            } else {
                // tomorrowTimestamp here holds now minus 24 hours, so its day string is
                // yesterday's.
                long tomorrowTimestamp = today.getTimeInMillis() - 1000L * 60L * 60L * 24L;
                today.setTimeInMillis(tomorrowTimestamp);
                String sTommorrow = sdf.format(today.getTime());
                if (sTommorrow.equals(sDateA)) {
                    strOut = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_yesterday_text);
                } else {
                    // A second 24-hour step back gives the day before yesterday.
                    tomorrowTimestamp -= 1000L * 60L * 60L * 24L;
                    today.setTimeInMillis(tomorrowTimestamp);
                    String sdaybfYesterttday = sdf.format(today.getTime());
                    if (sdaybfYesterttday.equals(sDateA)) {
                        strOut = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_the_day_before);
                    } else {
                        // Older dates, and dates after today, fall through to the year-aware
                        // friendly form.
                        strOut = formatFriendlyDate(strDate);
                    }
                }
            }
        } catch (ParseException pe) {
            // do nothing
            strOut = formatFriendlyDate(strDate);
        }
        return strOut;
    }

    /**
     * 获取当前GMT时间文本
     */
    public static String getGmtDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(RFC_GMT_FORMAT, Locale.US);
        Calendar cd = Calendar.getInstance();

        // The zone is forced to GMT so the literal GMT suffix is true; the US locale keeps the day
        // and month names in English.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(cd.getTime());
    }

    /**
     * 获取更加友好的文本，显示日期不显示时间 例:2013年5月6日
     *
     * @param strDate
     */
    public static String formatFriendlyDate(String strDate) {
        String strOut = formatDateSmart(strDate, false);
        return strOut;
    }

    /**
     * 获取日期或日期时间的友好显示，例: 2013年5月6日 09:21
     *
     * @param strDate
     * @param showTime
     */
    public static String formatDateSmart(String strDate, boolean showTime) {
        if (strDate == null) {
            return null;
        }
        String strOut = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT, java.util.Locale.US);
        try {
            Date dt = sdf1.parse(strDate);
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(dt);

            int iYearA = calDateA.get(Calendar.YEAR);
            // Calendar months are zero-based, hence the +1.
            int iMonthA = calDateA.get(Calendar.MONTH) + 1;
            int iDayA = calDateA.get(Calendar.DAY_OF_MONTH);

            Calendar today = Calendar.getInstance();
            int iThisYear = today.get(Calendar.YEAR);

            // The year is left out for dates in the current year: month 5 day 6 of this year calls
            // common_util_new_date1 with (5, 6), while another year uses common_util_new_date2
            // with the year first.
            if (iThisYear == iYearA) {
                strOut = ResourceUtils.getStringFormatted(AppResourceIds.Strings.common_util_new_date1, iMonthA, iDayA);
            } else {
                strOut = ResourceUtils.getStringFormatted(AppResourceIds.Strings.common_util_new_date2, iYearA, iMonthA, iDayA);
            }

            if (showTime) {
                int iHour = calDateA.get(Calendar.HOUR_OF_DAY);
                int iMinute = calDateA.get(Calendar.MINUTE);
                // Hours and minutes are zero-padded by hand, so 9:05 appends a space and then
                // 09:05.
                if (iHour < 10) {
                    strOut += " 0" + iHour;
                } else {
                    strOut += " " + iHour;
                }

                if (iMinute < 10) {
                    strOut += ":0" + iMinute;
                } else {
                    strOut += ":" + iMinute;
                }
            }

        } catch (ParseException pe) {
            // do nothing
            strOut = strDate;
        }
        return strOut;
    }

    public static String getWeekdayName(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String result = "";
        int weekday = cal.get(Calendar.DAY_OF_WEEK);
        switch (weekday) {
            case Calendar.SUNDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_sunday);
                break;
            case Calendar.MONDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_monday);
                break;
            case Calendar.TUESDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_tuesday);
                break;
            case Calendar.WEDNESDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_wednesday);
                break;
            case Calendar.THURSDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_thursday);
                break;
            case Calendar.FRIDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_friday);
                break;
            case Calendar.SATURDAY:
                result = ResourceUtils.getStringById(AppResourceIds.Strings.common_util_saturday);
                break;
            // DAY_OF_WEEK always returns one of Calendar's seven constants, so this branch is only
            // a guard.
            default:
                result = "unKnow";
        }
        return result;
    }

}
