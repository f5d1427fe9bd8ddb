package com.galvonex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.temporal.ChronoUnit;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void messageTimesAreWrittenAndReadInShanghaiTime() {
        long millis = 1_600_000_000_123L; // 2020-09-13 12:26:40.123 UTC
        String text = DateUtils.formatTime(millis);
        assertEquals("2020-09-13 20:26:40.123", text);
        assertEquals(millis, DateUtils.parseTime(text));
        assertEquals(1_600_000_000_000L, DateUtils.parseTime("2020-09-13 20:26:40"));
        assertEquals(-1, DateUtils.parseTime("yesterday"));
    }

    @Test
    public void shiftingKeepsMillisecondsAndRejectsBlankText() {
        assertEquals("2020-09-14 00:00:00.000", DateUtils.shiftTime("2020-09-13 23:59:00", 60, ChronoUnit.SECONDS));
        assertNull(DateUtils.shiftTime(" ", 1, ChronoUnit.DAYS));
        assertEquals(90, DateUtils.secondsBetween("2020-09-13 23:59:00", "2020-09-14 00:00:30.000"));
    }

    @Test
    public void timeOfDayIsMovedToTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("01:30", DateUtils.convertTimeOfDay("9:30", "GMT+08:00"));
        assertEquals("GMT+00:00", DateUtils.getTimeZone());
    }

    @Test
    public void summerDateTimeIsMovedToTheDeviceSummerOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // 12:00 at +08:00 is 04:00 UTC, which is 06:00 in Berlin summer time (+02:00).
        assertEquals("2020-07-01 06:00:00",
                DateUtils.convertDateTime("2020-07-01 12:00:00", "GMT+08:00", "yyyy-MM-dd HH:mm:ss"));
    }
}
