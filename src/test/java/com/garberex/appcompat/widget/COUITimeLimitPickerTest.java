/*
 * Checks that COUITimeLimitPicker in a 12-hour view still reports hour 15 and minute 7 as they
 * were set, and that switching to a 24-hour view keeps hour 15.
 */
package com.garberex.appcompat.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class COUITimeLimitPickerTest {

    @Test
    public void anAfternoonHourKeepsItsValueOnATwelveHourClock() {
        COUITimeLimitPicker picker = new COUITimeLimitPicker(RuntimeEnvironment.getApplication());
        picker.setIs24HourView(false);
        // Hour 15 is past noon; on a 12-hour clock the getter must still give 15, not 3.
        picker.setCurrentHour(15);
        picker.setCurrentMinute(7);
        assertEquals(15, (int) picker.getCurrentHour());
        assertEquals(7, (int) picker.getCurrentMinute());
        picker.setIs24HourView(true);
        assertEquals(15, (int) picker.getCurrentHour());
    }
}
