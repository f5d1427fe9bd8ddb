/*
 * Shows a DateTimePicker preset to 29 February 2024 at 09:05, presses the dialog's positive button
 * and checks the five strings the listener receives. Because 2024 is a leap year, day 29 is valid
 * within the 2024 to 2025 range. Values come back padded to two digits, such as "02" and "05".
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    @Test
    public void confirmingHandsOnTheChosenLeapDayAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.setContext(activity.getApplication());
        DateTimePicker picker = new DateTimePicker(activity, 0);
        picker.setRange(2024, 2025);
        picker.setSelectedDateTime(2024, 2, 29, 9, 5);
        List<String> chosen = new ArrayList<>();
        // The cast gives the lambda the FullDateTimeListener type, which takes year, month, day,
        // hour and minute.
        picker.setListener((DateTimePicker.FullDateTimeListener) (y, m, d, h, min) -> {
            chosen.add(y);
            chosen.add(m);
            chosen.add(d);
            chosen.add(h);
            chosen.add(min);
        });
        picker.show();
        // Running queued main-thread work lets the dialog finish showing before its button is
        // looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.button1 is the platform id of a dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(List.of("2024", "02", "29", "09", "05"), chosen);
    }
}
