package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;

/**
 * Picker of a number shown with its unit, from a range with a step or from a given list.
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity);
    }

    /** Offers start to end in steps of step, each followed by unit. */
    public void setRange(int start, int end, int step, String unit) {
        this.unit = unit;
        items.clear();
        for (int value = start; value <= end; value += step) {
            items.add(value + unit);
        }
    }

    /** Offers the given values, each followed by unit. */
    public void setNumbers(int[] values, String unit) {
        this.unit = unit;
        items.clear();
        for (int value : values) {
            items.add(value + unit);
        }
    }
}
