package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private String picked;

    @Test
    public void confirmHandsTheSelectedNumberWithItsUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPicker picker = new NumberPicker(activity);
        picker.setOnOptionPickListener((index, item) -> picked = index + ":" + item);
        picker.setRange(30, 600, 10, "min");
        // The screen keeps the bare number, so the selection is found without the unit.
        picker.setSelectedItem("50");
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("2:50min", picked);
    }
}
