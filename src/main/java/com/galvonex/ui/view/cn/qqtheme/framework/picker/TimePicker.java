package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of an hour and a minute on two wheels, each with its label. Confirm hands both to the
 * listener as plain numbers.
 */
public class TimePicker extends BasePicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private int startHour;
    private int startMinute;
    private int endHour = 23;
    private int endMinute = 59;
    private String hourLabel = "";
    private String minuteLabel = "";
    private int selectedHour;
    private int selectedMinute;
    private OnTimePickListener listener;

    public TimePicker(Activity activity) {
        super(activity);
    }

    /** Sets the earliest time. */
    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    /** Sets the latest time. */
    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /** Sets the labels after the hour and minute wheels. */
    public void setLabel(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }

    /** Sets the time shown first. */
    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        List<String> hours = new ArrayList<>();
        for (int i = startHour; i <= endHour; i++) {
            hours.add(String.valueOf(i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minutes.add(String.valueOf(i));
        }
        WheelView hourWheel = addWheel(layout, hourLabel);
        hourWheel.setOnWheelViewListener((isUserScroll, index, item) -> selectedHour = startHour + index);
        hourWheel.setItems(hours, selectedHour - startHour);
        WheelView minuteWheel = addWheel(layout, minuteLabel);
        minuteWheel.setOnWheelViewListener((isUserScroll, index, item) -> selectedMinute = index);
        minuteWheel.setItems(minutes, selectedMinute);
        return layout;
    }

    private WheelView addWheel(LinearLayout layout, String label) {
        WheelView wheel = new WheelView(activity);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setLineVisible(lineVisible);
        wheel.setLineColor(lineColor);
        wheel.setOffset(offset);
        layout.addView(wheel);
        TextView labelView = new TextView(activity);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        labelView.setTextColor(textColorFocus);
        labelView.setText(label);
        layout.addView(labelView);
        return wheel;
    }

    @Override
    protected void onConfirm() {
        // The time is kept within the earliest and latest time.
        int total = Math.max(startHour * 60 + startMinute,
                Math.min(endHour * 60 + endMinute, selectedHour * 60 + selectedMinute));
        if (listener != null) {
            listener.onTimePicked(String.valueOf(total / 60), String.valueOf(total % 60));
        }
    }
}
