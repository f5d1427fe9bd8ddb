package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picker of one choice from a list of texts on one wheel. Confirm hands the index and text of
 * the choice to the listener.
 */
public class OptionPicker extends BasePicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    protected final List<String> items = new ArrayList<>();
    /** Unit that the items end with; a selected text may be given with or without it. */
    protected String unit = "";
    private int selectedIndex;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity) {
        super(activity);
    }

    /** Sets the choices. */
    public void setOptions(String[] options) {
        items.clear();
        items.addAll(Arrays.asList(options));
    }

    public void setTextColor(int focusColor, int normalColor) {
        textColorFocus = focusColor;
        textColorNormal = normalColor;
    }

    public void setSelectedItem(String item) {
        int index = items.indexOf(item);
        if (index < 0) {
            index = items.indexOf(item + unit);
        }
        selectedIndex = Math.max(0, index);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        WheelView wheel = new WheelView(activity);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setLineVisible(lineVisible);
        wheel.setLineColor(lineColor);
        wheel.setOffset(offset);
        wheel.setOnWheelViewListener((isUserScroll, index, item) -> selectedIndex = index);
        layout.addView(wheel);
        wheel.setItems(items, selectedIndex);
        return layout;
    }

    @Override
    protected void onConfirm() {
        if (listener != null && selectedIndex < items.size()) {
            listener.onOptionPicked(selectedIndex, items.get(selectedIndex));
        }
    }
}
