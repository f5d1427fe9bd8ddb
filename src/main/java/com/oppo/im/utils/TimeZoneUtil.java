/*
 * Builds GMT offset strings for the device time zone and converts UTC timestamp text or server
 * seconds to local values and back. Offsets come from getRawOffset, so daylight saving is not
 * included.
 */
package com.oppo.im.utils;

import com.galvonex.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtil {

    public static String getCurrentTimeZone() {
        // Always includes the prefix and colon, e.g. "GMT+8:00" at UTC+8 and "GMT-5:30" at
        // UTC-5:30; the hour is not zero-padded.
        return createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
    }

    public static String getCurrentTimeZone2() {
        String timezone = createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
        try {
            // Keeps the text between "GMT" and the colon, so "GMT+8:00" becomes "+8" and any
            // minutes are dropped.
            timezone = timezone.substring(3, timezone.indexOf(":"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timezone;
    }

    public static String createGmtOffsetString(boolean includeGmtPrefix, boolean includeMinuteSeparator,
                                               int offsetMillis) {
        // Division truncates toward zero before the sign is taken, so the minute value used below
        // is never negative.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendNumber(builder, 1, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int count, int value) {
        // Left-pads with zeros to count digits but never cuts a longer number: count 2 with 5
        // gives "05", and count 1 with 10 gives "10".
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    public static long GTMToLocal(String date) {

        // Takes the date before T and the eight characters after it, so "…T07:00:00.000Z" becomes
        // "… 07:00:00". A missing T or a shorter time throws StringIndexOutOfBoundsException
        // before the try block.
        int index = date.indexOf("T");

        String convertString = date.substring(0, index) + " " + date.substring(index + 1, index + 9);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        long gmt = 0;

        if (date == null) {

            return 0;

        } else {

            try {
                format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                Logger2.info("TimeZoneUtil#GTMToLocal convertString:" + convertString + ",GTMDate:" + date);

                // The text is parsed as GMT, then formatted and reparsed in the default zone,
                // which gives back the same instant at second precision. If the first parse fails,
                // the method returns 0.
                gmt = format.parse(convertString).getTime();

                format.setTimeZone(TimeZone.getDefault());
                String str = format.format(gmt);
                gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str).getTime();
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        return gmt;

    }

    /**
     * 和GTMToLocal区别是结束去掉最后一个字符(Z)
     */
    public static long scheduleGtmToLocal(String date) {
        int index = date.indexOf("T");
        // Drops only the final character, so fractional seconds stay in the text and are ignored
        // once the seconds field is parsed.
        String convertString = date.substring(0, index) + " "
                + date.substring(index + 1, date.length() - 1);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        long gmt = 0;

        if (date == null) {

            return 0;

        } else {

            try {

                format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                gmt = format.parse(convertString).getTime();

                format.setTimeZone(TimeZone.getDefault());
                String str = format.format(gmt);

                gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str).getTime();

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        return gmt;

    }

    /**
     * 服务器的时间转换为设备默认时区的时间
     *
     * @param time 秒
     */
    public static Date getServiceGTMToDate(long time) {
        // Adds the raw offset in seconds before converting to milliseconds; at UTC+8 that adds
        // 28800, and getLocalToGTMDate subtracts the same amount.
        long rawOffset = TimeZone.getDefault().getRawOffset() / 1000;
        time += rawOffset;
        Date date = new Date();
        date.setTime(time * 1000);
        return date;
    }

    /**
     * 本地默认时区的时间转为服务器的时间
     *
     * @param time 秒
     */
    public static long getLocalToGTMDate(long time) {
        long rawOffset = TimeZone.getDefault().getRawOffset() / 1000;
        time -= rawOffset;
        return time;
    }
}
