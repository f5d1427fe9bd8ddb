/*
 * Converts between epoch milliseconds, java.util.Date and date-time text. The legacy half formats
 * and parses through DateFormat objects, locking on each one, with a shared default pattern whose
 * zone onTimezoneChange refreshes. The ThreeTen half reads text in a millisecond or a seconds-only
 * pattern. It either shifts that text from a GMT-prefixed offset to the device's offset, or reads
 * and writes it in the Asia/Shanghai zone. Most failed parses end in -1, null, 0 or false; the
 * convert methods instead let a parse failure reach the caller.
 */
package com.galvonex.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.OffsetTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.temporal.ChronoUnit;

public final class DateUtils {
    /**
     * Backs the *Default helpers. SimpleDateFormat keeps mutable state, so every use in this class
     * is wrapped in synchronized on the format. It keeps the default zone from class load until
     * onTimezoneChange runs.
     */
    private static final DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //@formatter:off
    private static final String[] zodiacAnimals   = new String[]{"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};
    private static final int[]    zodiacStartDays = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] constellationNames = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};

    /**
     * Call this after the system time zone changes. Without it, formatDefault, nowFormatted and
     * parseDefault go on using the old offset.
     */
    public static void onTimezoneChange() {
        synchronized (defaultFormat) {
            defaultFormat.setTimeZone(TimeZone.getDefault());
        }
    }

    public static String formatDefault(long millis) {
        return formatMillis(millis, defaultFormat);
    }

    public static String formatMillis(long millis, DateFormat format) {
        // Locks on the caller's format as well. A format shared between threads is used by one
        // thread at a time only if all other code using it locks on the same object.
        synchronized (format) {
            return format.format(new Date(millis));
        }
    }

    /**
     * Returns -1 when the text doesn't match the format; the ParseException is printed, not
     * thrown.
     */
    public static long parseMillis(String date, DateFormat format) {
        try {
            synchronized (format) {
                return format.parse(date).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date parseDefault(String date) {
        return parseDate(date, defaultFormat);
    }

    public static Date parseDate(String date, DateFormat format) {
        try {
            synchronized (format) {
                return format.parse(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDefaultDate(Date date) {
        return formatDateWith(date, defaultFormat);
    }

    public static String formatDateWith(Date date, DateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static String nowFormatted() {
        return formatMillis(System.currentTimeMillis(), defaultFormat);
    }

    /**
     * Gets midnight of the current day in the default zone by clearing the hour, minute, second
     * and millisecond fields of a Calendar.
     */
    private static long todayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long parseMillisWithOffset(String date, long offset, int multiple) {
        return parseMillisWithOffsetAndFormat(date, defaultFormat, offset, multiple);
    }

    /**
     * Adds offset times multiple to the parsed instant; e.g. offset 1000 with multiple 60 moves
     * the result 60,000 ms later.
     */
    public static long parseMillisWithOffsetAndFormat(String date, DateFormat format, long offset, int multiple) {
        return parseMillis(date, format) + scaleMillis(offset, multiple);
    }

    public static boolean isTodayDate(Date date) {
        return isToday(date.getTime());
    }

    /**
     * The window is half-open: midnight itself counts as today, and midnight plus 86,400,000 ms is
     * already outside.
     */
    public static boolean isToday(long startMillis) {
        long todayStart = todayStartMillis();
        return startMillis >= todayStart && startMillis < todayStart + 24 * 60 * 60 * 1000;
    }

    private static long scaleMillis(long offset, int multiple) {
        return offset * multiple;
    }

    public static String getTimeZoneOffset() {
        // Uses the offset in effect right now, so a zone with daylight saving gives different
        // strings across the year. The zero case is written out because ZoneOffset prints a zero
        // offset as Z.
        ZoneOffset offset = ZoneId.systemDefault().getRules().getOffset(Instant.now());
        // e.g. "GMT+08:00". A zero offset prints as "GMT+00:00".
        return "GMT" + (offset.getTotalSeconds() == 0 ? "+00:00" : offset.toString());
    }

    /**
     * Reads the time as wall-clock time at targetOffset, dropping the first three characters of a
     * string such as GMT+09:00. It returns the same instant on the device's current offset; e.g.
     * 14:30 with GMT+09:00 on a device at +08:00 gives 13:30. An unreadable offset, null included,
     * falls back to +08:00.
     */
    public static String convertTimeOfDay(String timeOfDay, String targetOffset) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("HH:mm");
        LocalTime utcTime;
        try {
            utcTime = LocalTime.parse(timeOfDay, fmt);
        } catch (DateTimeParseException e) {
            // The second try accepts a one-digit hour such as 9:05; if it also fails, the
            // DateTimeParseException reaches the caller.
            utcTime = LocalTime.parse(timeOfDay, DateTimeFormatter.ofPattern("H:mm"));
        }
        ZoneOffset offset;
        try {
            offset = ZoneOffset.of(targetOffset.substring(3));
        } catch (Exception e) {
            e.printStackTrace();
            offset = ZoneOffset.of("+08:00");
        }
        OffsetTime offsetTime = OffsetTime.of(utcTime, offset);
        ZoneOffset targetZoneOffset = ZoneId.systemDefault().getRules().getOffset(Instant.now());
        OffsetTime targetTime = offsetTime.withOffsetSameInstant(targetZoneOffset);
        return targetTime.format(fmt);
    }

    public static String convertDateTime(String dateTime, String offset, String format) {
        return convertDateTimeWithFormats(dateTime, offset, format, format);
    }

    /**
     * Millisecond pattern, used as the default input of convertDateTimeWithFormats and the output
     * of formatShanghai and addToDateTime. ThreeTen formatters are immutable, so unlike
     * defaultFormat they need no lock.
     */
    private static DateTimeFormatter fullFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    private static DateTimeFormatter secondFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * A null inputFormat means the millisecond pattern, and the offset is read as in
     * convertTimeOfDay with the same +08:00 fallback. The device offset is the one in effect at
     * that moment, so daylight saving on that date is honoured. E.g. 10:00:00 at GMT+08:00 on a
     * device at +09:00 prints 11:00:00. Text that doesn't match the input pattern throws.
     */
    public static String convertDateTimeWithFormats(String dateTime, String offset, String inputFormat, String outputFormat) {
        DateTimeFormatter inputFmt = inputFormat == null ? fullFormat : DateTimeFormatter.ofPattern(inputFormat);
        DateTimeFormatter outputFmt = DateTimeFormatter.ofPattern(outputFormat);

        LocalDateTime utcTime = LocalDateTime.parse(dateTime, inputFmt);
        ZoneOffset dateTimeOffset;
        try {
            dateTimeOffset = ZoneOffset.of(offset.substring(3));
        } catch (Exception e) {
            dateTimeOffset = ZoneOffset.of("+08:00");
        }
        OffsetDateTime offsetDateTime = OffsetDateTime.of(utcTime, dateTimeOffset);
        ZoneOffset targetZoneOffset = ZoneId.systemDefault().getRules().getOffset(offsetDateTime.toInstant());
        OffsetDateTime targetTime = offsetDateTime.withOffsetSameInstant(targetZoneOffset);
        return targetTime.format(outputFmt);
    }

    public static String formatShanghai(long millis) {
        ZoneId shanghaiZoneId = ZoneId.of("Asia/Shanghai");
        OffsetDateTime offsetDateTime = OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), shanghaiZoneId);
        return offsetDateTime.format(fullFormat);
    }

    /**
     * Empty or null text, and text matching neither pattern, both give -1.
     */
    public static long parseShanghaiMillis(String dateTime) {
        if (StringUtils2.isEmpty(dateTime)) {
            return -1;
        }
        LocalDateTime localDateTime = parseDateTime(dateTime);
        if (localDateTime != null) {
            ZoneId shanghaiZoneId = ZoneId.of("Asia/Shanghai");
            return localDateTime.atZone(shanghaiZoneId).toInstant().toEpochMilli();
        }
        return -1;
    }

    /**
     * Both attempts read the text as GMT+08:00 and print it in the device zone using the pattern
     * that matched, so milliseconds appear only when the input had them. Returns null when neither
     * pattern fits.
     */
    public static String normalizeDateTime(String dateTime) {
        try {
            // 尝试解析带毫秒的格式
            return convertDateTime(dateTime, "GMT+08:00", "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (Exception e) {
            try {
                // 尝试解析不带毫秒的格式
                return convertDateTime(dateTime, "GMT+08:00", "yyyy-MM-dd HH:mm:ss");
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The result always uses the millisecond pattern, even for seconds-only input: 10:00:00 plus
     * 30 MINUTES returns 10:30:00.000 on the same date. Blank or unreadable text gives null.
     */
    public static String addToDateTime(String dateTime, int amount, ChronoUnit unit) {
        if (StringUtils2.isBlank(dateTime)) {
            return null;
        }

        LocalDateTime localDateTime = parseDateTime(dateTime);
        if (localDateTime != null) {
            return localDateTime.plus(amount, unit).format(fullFormat);
        }
        return null;
    }

    /**
     * Only the millisecond pattern counts here, though parseDateTime also accepts seconds-only
     * text.
     */
    public static boolean isValidDateTime(String dateTime) {
        try {
            LocalDateTime.parse(dateTime, fullFormat);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the millisecond pattern, then the seconds pattern. A seconds-only string prints the
     * first failure's stack trace before it succeeds.
     */
    public static LocalDateTime parseDateTime(String dateTime) {
        try {
            return LocalDateTime.parse(dateTime, fullFormat);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return LocalDateTime.parse(dateTime, secondFormat);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Both values take the same +08:00 offset, so the offset cancels out and the result is the
     * wall-clock gap, positive when dateTime2 is later. toEpochSecond drops milliseconds, so
     * 10:00:00 to 10:01:30.500 gives 90. If either value fails to parse, the result is 0, the same
     * as for equal times.
     */
    public static long secondsBetween(String dateTime1, String dateTime2) {
        LocalDateTime localDateTime1 = parseDateTime(dateTime1);
        LocalDateTime localDateTime2 = parseDateTime(dateTime2);

        if (localDateTime1 != null && localDateTime2 != null) {
            long epochSecond1 = localDateTime1.toEpochSecond(ZoneOffset.ofHours(8));
            long epochSecond2 = localDateTime2.toEpochSecond(ZoneOffset.ofHours(8));
            return epochSecond2 - epochSecond1;
        }
        return 0;
    }

    public static String formatDate(Date date) {
        return formatDefaultDate(date);
    }

    public static String formatDate(long millis, DateFormat format) {
        return formatMillis(millis, format);
    }

    /**
     * Formats millis as an instant through the given format, exactly as formatDate(long,
     * DateFormat) does.
     */
    public static String formatDuration(long millis, DateFormat format) {
        return formatMillis(millis, format);
    }

    public static String formatTime(long millis) {
        return formatShanghai(millis);
    }

    public static String formatTimestamp(long millis) {
        return formatShanghai(millis);
    }

    public static long parseTime(String dateTime) {
        return parseShanghaiMillis(dateTime);
    }

    public static String getTimeZone() {
        return getTimeZoneOffset();
    }

    /** The device's time zone id, e.g. "Asia/Shanghai". */
    public static String getTimeZoneId() {
        return ZoneId.systemDefault().getId();
    }

    public static boolean isValidTime(String dateTime) {
        return isValidDateTime(dateTime);
    }

    public static String shiftTime(String dateTime, int amount, ChronoUnit unit) {
        return addToDateTime(dateTime, amount, unit);
    }
}
