/*
 * Converts between epoch times, formatted date strings and durations. Values are milliseconds
 * unless a method works in seconds, and formatting uses the device default time zone unless noted.
 * getCurrentRecentDate chains LocalToGTM and getTimeT2Date to express the next full hour as UTC
 * timestamp text.
 */
package com.oppo.im.utils;

import android.content.Context;

import com.oppo.im.sp.SystemConfigSp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Parses in the default time zone and returns epoch seconds. An unparseable string returns 0,
     * and SimpleDateFormat.parse ignores any text after the seconds field.
     */
    public static long getDate2TimeT(String dateStr) {
        long timeT = 0;
        String date = dateStr;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d;
        try {
            d = simpleDateFormat.parse(date);
            long l = d.getTime();
            timeT = (l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeT;
    }

    /**
     * Local epoch seconds plus the stored SERVER_TIME offset; context is only checked for null,
     * and a null context skips the offset.
     */
    public static int getCurrentTimeSecondBySyncServer(Context context) {
        long lcTimeSecond = System.currentTimeMillis() / 1000;
        if (context != null) {
            long timeSync = SystemConfigSp.instance().getLongConfig(SystemConfigSp.SysCfgDimension.SERVER_TIME);
            return (int) (lcTimeSecond + timeSync);
        }
        return (int) (lcTimeSecond);
    }

    /**
     * 返回时间差的秒数
     */
    public static long getTimeDiffSecond(long timeA, long timeB) {
        // Only this difference is absolute; the minute, hour and day versions keep the sign and
        // truncate toward zero, so getTimeDiffMinute(0, 90000) is -1.
        return Math.abs((timeA - timeB) / 1000);
    }

    public static long getTimeDiffMinute(long timeA, long timeB) {
        return (timeA - timeB) / 60000;
    }

    public static long getTimeDiffHour(long timeA, long timeB) {
        return (timeA - timeB) / (60 * 60 * 1000);
    }

    public static long getTimeDiffDay(long timeA, long timeB) {
        return (timeA - timeB) / (24 * 60 * 60 * 1000);
    }

    /**
     * 把秒单位转换为mm:ss/HH:mm:ss
     */
    public static String stringToTime(int timeInt) {
        if (String.valueOf(timeInt).length() >= 12) {
            timeInt = timeInt / 1000;
        }

        // Seconds become a clock string: under 60 gives "00:ss", under 3600 gives "mm:ss",
        // otherwise "HH:mm:ss" with the hour not capped at 24. For example, 605 gives "10:05" and
        // 3725 gives "01:02:05".
        if (timeInt < 10) {
            return "00:0" + timeInt;
        } else if (timeInt < 60) {
            return "00:" + timeInt;
        } else if (timeInt < 3600) {
            int minInt = timeInt / 60;
            int secInt = timeInt - minInt * 60;

            if (minInt < 10) {
                if (secInt < 10) {
                    return "0" + minInt + ":0" + secInt;
                }
                return "0" + minInt + ":" + secInt;
            } else {
                if (secInt < 10) {
                    return minInt + ":0" + secInt;
                }
                return minInt + ":" + secInt;
            }
        } else {
            int hourInt = timeInt / 3600;
            int minInt = (timeInt - hourInt * 3600) / 60;
            int secInt = timeInt - hourInt * 3600 - minInt * 60;

            if (hourInt < 10) {
                if (minInt < 10) {
                    if (secInt < 10) {
                        return "0" + hourInt + ":0" + minInt + ":0" + secInt;
                    } else {
                        return "0" + hourInt + ":0" + minInt + ":" + secInt;
                    }
                } else {
                    if (secInt < 10) {
                        return "0" + hourInt + ":" + minInt + ":0" + secInt;
                    } else {
                        return "0" + hourInt + ":" + minInt + ":" + secInt;
                    }
                }

            } else {
                if (minInt < 10) {
                    if (secInt < 10) {
                        return hourInt + ":0" + minInt + ":0" + secInt;
                    } else {
                        return hourInt + ":0" + minInt + ":" + secInt;
                    }
                } else {
                    if (secInt < 10) {
                        return hourInt + ":" + minInt + ":0" + secInt;
                    } else {
                        return hourInt + ":" + minInt + ":" + secInt;
                    }
                }
            }
        }
    }

    /**
     * 取指定日期、当前小时加1的整点时间，转换为GMT后格式化
     */
    public static String getCurrentRecentDate(long start) {
        // The date comes from start when it is positive, otherwise from today, but the hour always
        // comes from the current clock plus one; the lenient Calendar rolls hour 24 into the next
        // day. LocalToGTM drops the milliseconds, so the text ends in ".000Z".
        Calendar calendar = Calendar.getInstance();
        if (start > 0) {
            calendar.setTime(new Date(start));
        }
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar calendarCurrent = Calendar.getInstance();
        int nowHour = calendarCurrent.get(Calendar.HOUR_OF_DAY) + 1;// 加1小时
        calendarCurrent.set(nowYear, nowMonth, nowDay, nowHour, 0, 0);

        return getTimeT2Date(LocalToGTM(calendarCurrent.getTimeInMillis()));
    }

    /**
     * Shifts the value by the default zone's offset so that its local wall clock equals the UTC
     * wall clock of the input. It formats locally, parses back, formats in GMT and reparses that
     * text as local time; e.g. at UTC+8 a local 15:00 comes back as local 07:00, eight hours
     * earlier. The result keeps only seconds precision, and on a parse failure the input is
     * returned unchanged.
     */
    public static long LocalToGTM(long date) {
        String gtm = getDate(date);// 当前获得的时间以系统时区为参照,对接后台后需要转换为GMT

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        long gmt = 0;

        if (gtm == null) {

            return date;

        } else {

            try {

                format.setTimeZone(TimeZone.getDefault());
                gmt = format.parse(gtm).getTime();

                format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                String str = format.format(gmt);

                gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str).getTime();
            } catch (Exception e) {

                e.printStackTrace();

                return date;
            }
        }

        return gmt;

    }

    public static String getDate(long time) {

        // Default-zone text without milliseconds, the form LocalToGTM parses back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(time);

        return format.format(date);

    }

    /**
     * Formats in the default zone with a literal Z, so the text shows UTC only when the input has
     * already been shifted by LocalToGTM.
     */
    public static String getTimeT2Date(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date1 = new Date();
        date1.setTime(date);
        return format.format(date1);
    }
}
