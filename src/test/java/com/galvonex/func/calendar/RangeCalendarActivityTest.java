/*
 * Opens RangeCalendarActivity with a start and end time as extras, clicks the OK button and reads
 * the result the finishing activity set. One case passes a range inside last year and expects each
 * end cut back to its day's midnight. The other passes an end before the start and expects today
 * at both ends.
 */
package com.galvonex.func.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.common.AppContext;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RangeCalendarActivityTest {

    /**
     * Midnight of the given day in the default time zone: clear() zeroes every field, and month -
     * 1 turns the 1-based month into Calendar's 0-based one.
     */
    private static long day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c.getTimeInMillis();
    }

    private ShadowActivity pickAndConfirm(long start, long end) {
        // The test runs without the app's Application class, so the shared context, MMKV storage
        // and ResourceUtils are set up by hand first.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RangeCalendarActivity.class)
                .putExtra(RangeCalendarActivity.START_TIME, start)
                .putExtra(RangeCalendarActivity.END_TIME, end);
        RangeCalendarActivity activity = Robolectric.buildActivity(RangeCalendarActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(activity);
    }

    @Test
    public void confirmReturnsThePreselectedRange() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - 1;
        // One and two hours past midnight of March 5 and March 9; the expected dates are those
        // days' midnights, so the time of day is dropped.
        ShadowActivity result = pickAndConfirm(day(year, 3, 5) + 3600_000L, day(year, 3, 9) + 7200_000L);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals(day(year, 3, 5), data.getLongExtra(RangeCalendarActivity.START_DATE, -1));
        assertEquals(day(year, 3, 9), data.getLongExtra(RangeCalendarActivity.END_DATE, -1));
    }

    @Test
    public void withoutARangeTodayIsReturnedAsBothEnds() {
        Calendar now = Calendar.getInstance();
        long today = day(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // an end before the start is no range: the selection starts at today
        ShadowActivity result = pickAndConfirm(today, today - 86_400_000L);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(today, result.getResultIntent().getLongExtra(RangeCalendarActivity.START_DATE, -1));
        assertEquals(today, result.getResultIntent().getLongExtra(RangeCalendarActivity.END_DATE, -1));
    }
}
