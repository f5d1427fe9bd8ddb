/*
 * Builds a wheel-based date-and-time picker with year, month, day, hour and minute wheels, each
 * followed by a unit label. The constructor fills the year (2000–2050), month and day lists and
 * seeds the hour and minute from the current clock. createContentView lays out the wheels, hides
 * the day or year wheel depending on mode, and wires listeners that keep the index fields current
 * and rebuild the day list when the year or month changes. onConfirm reads the stored indexes and
 * hour/minute strings and casts the listener to the interface that matches mode. setRange and
 * setSelectedDateTime only shape the wheels if called before the content view is built, since the
 * wheels read the lists and indexes there.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils2;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class DateTimePicker extends BasePicker {

    /**
     * Marker type accepted by setListener; onConfirm casts it to one of the three sub-interfaces
     * below according to mode, so the object passed in must implement the matching one.
     */
    public interface Listener {
    }

    /**
     * Called for every mode other than 1 and 2, including the 12-hour mode 4.
     */
    public interface FullDateTimeListener extends Listener {
        void onSelected(String year, String month, String day, String hour, String minute);
    }

    /**
     * Called in mode 1, where the day wheel is hidden.
     */
    public interface YearMonthTimeListener extends Listener {
        void onSelected(String year, String month, String hour, String minute);
    }

    /**
     * Called in mode 2, where the year wheel is hidden.
     */
    public interface MonthDayTimeListener extends Listener {
        void onSelected(String month, String day, String hour, String minute);
    }

    private Listener listener;
    /**
     * These lists hold zero-padded strings, and the index fields below point into them; days is
     * cleared and refilled whenever the year or month changes.
     */
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();
    private ArrayList<String> days = new ArrayList<>();
    /**
     * Minute wheel increment; with 1, the minute wheel lists 60 entries from 00 to 59.
     */
    private int minuteStep = 1;
    private String yearUnit = ResourceUtils.getStringById(R.string.contact_year);
    private String monthUnit = ResourceUtils.getStringById(R.string.contact_month);
    private String dayUnit = ResourceUtils.getStringById(R.string.contact_ri);
    /**
     * An index of 0 makes createContentView use the setItems overload without an explicit
     * position.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;

    private String hourUnit = ResourceUtils.getStringById(R.string.contact_hours);
    private String minuteUnit = ResourceUtils.getStringById(R.string.contact_minutes);
    /**
     * Hour and minute are tracked as the item strings themselves rather than as indexes.
     */
    private String selectedHour = "";
    private String selectedMinute = "";
    /**
     * Mode 1 hides the day wheel, mode 2 hides the year wheel, and mode 4 switches the hour wheel
     * to 01–12.
     */
    private int mode;

    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        textSize = 13;
        this.mode = mode;
        // Default range of 51 years; setRange replaces it.
        for (int i = 2000; i <= 2050; i++) {
            years.add(String.valueOf(i));
        }
        for (int i = 1; i <= 12; i++) {
            months.add(DateUtils2.padZero(i));
        }
        for (int i = 1; i <= 31; i++) {
            days.add(DateUtils2.padZero(i));
        }
        // Seeds the hour and minute from the device clock, e.g. 9:05 becomes "09" and "05",
        // assuming padZero pads single digits.
        selectedHour = DateUtils2.padZero(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        selectedMinute = DateUtils2.padZero(Calendar.getInstance().get(Calendar.MINUTE));
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // Each wheel and label gets the same styling from the inherited text size, colors, line
        // and offset fields, and views are added in year, month, day, hour, minute order.
        WheelView yearWheel = new WheelView(activity.getBaseContext());
        yearWheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yearWheel.setTextColor(textColorNormal, textColorFocus);
        yearWheel.setLineVisible(lineVisible);
        yearWheel.setLineColor(lineColor);
        yearWheel.setOffset(offset);
        layout.addView(yearWheel);

        TextView yearLabel = new TextView(activity);
        yearLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yearLabel.setTextColor(textColorFocus);
        if (!TextUtils.isEmpty(yearUnit)) {
            yearLabel.setText(yearUnit);
        }
        layout.addView(yearLabel);

        WheelView monthWheel = new WheelView(activity.getBaseContext());
        monthWheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        monthWheel.setTextColor(textColorNormal, textColorFocus);
        monthWheel.setLineVisible(lineVisible);
        monthWheel.setLineColor(lineColor);
        monthWheel.setOffset(offset);
        layout.addView(monthWheel);

        TextView monthLabel = new TextView(activity);
        monthLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        monthLabel.setTextColor(textColorFocus);
        if (!TextUtils.isEmpty(monthUnit)) {
            monthLabel.setText(monthUnit);
        }
        layout.addView(monthLabel);

        WheelView dayWheel = new WheelView(activity.getBaseContext());
        dayWheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dayWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dayWheel.setTextColor(textColorNormal, textColorFocus);
        dayWheel.setLineVisible(lineVisible);
        dayWheel.setLineColor(lineColor);
        dayWheel.setOffset(offset);
        layout.addView(dayWheel);

        TextView dayLabel = new TextView(activity);
        dayLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dayLabel.setTextColor(textColorFocus);
        if (!TextUtils.isEmpty(dayUnit)) {
            dayLabel.setText(dayUnit);
        }
        layout.addView(dayLabel);

        WheelView hourWheel = new WheelView(activity);
        hourWheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hourWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        hourWheel.setTextColor(textColorNormal, textColorFocus);
        hourWheel.setLineVisible(lineVisible);
        hourWheel.setLineColor(lineColor);
        hourWheel.setOffset(offset);
        layout.addView(hourWheel);

        TextView hourLabel = new TextView(activity);
        hourLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hourLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        hourLabel.setTextColor(textColorFocus);
        if (!TextUtils.isEmpty(hourUnit)) {
            hourLabel.setText(hourUnit);
        }
        layout.addView(hourLabel);

        WheelView minuteWheel = new WheelView(activity);
        minuteWheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        minuteWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        minuteWheel.setTextColor(textColorNormal, textColorFocus);
        minuteWheel.setLineVisible(lineVisible);
        minuteWheel.setLineColor(lineColor);
        minuteWheel.setOffset(offset);
        layout.addView(minuteWheel);

        TextView minuteLabel = new TextView(activity);
        minuteLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        minuteLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        minuteLabel.setTextColor(textColorFocus);
        if (!TextUtils.isEmpty(minuteUnit)) {
            minuteLabel.setText(minuteUnit);
        }
        layout.addView(minuteLabel);

        // Hidden views stay in the layout, so their index fields keep their last values and
        // getSelectedDay or getSelectedYear still return an entry.
        if (mode == 1) {
            dayWheel.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
        } else if (mode == 2) {
            yearWheel.setVisibility(View.GONE);
            yearLabel.setVisibility(View.GONE);
        }

        // The year wheel is only filled and listened to when it is visible; in mode 2 yearIndex
        // keeps whatever value it had.
        if (mode != 2) {
            if (!TextUtils.isEmpty(yearUnit)) {
                yearLabel.setText(yearUnit);
            }
            if (yearIndex == 0) {
                yearWheel.setItems(years);
            } else {
                yearWheel.setItems(years, yearIndex);
            }
            yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                    yearIndex = selectedIndex;
                    days.clear();
                    // Recomputes the day count for the newly selected year and the current month
                    // so that a year change can shorten or lengthen the day list.
                    int currentDay = DateUtils2.daysInMonth(DateUtils2.parseNumber(item), DateUtils2.parseNumber(months.get(monthIndex)));
                    for (int i = 1; i <= currentDay; i++) {
                        days.add(DateUtils2.padZero(i));
                    }
                    // Clamps the day to the new last entry; e.g. with dayIndex 30 (day 31) and a
                    // 30-day result, dayIndex becomes 29.
                    if (dayIndex >= currentDay) {
                        dayIndex = days.size() - 1;
                    }
                    dayWheel.setItems(days, dayIndex);
                }
            });
        }
        if (!TextUtils.isEmpty(monthUnit)) {
            monthLabel.setText(monthUnit);
        }
        if (monthIndex == 0) {
            monthWheel.setItems(months);
        } else {
            monthWheel.setItems(months, monthIndex);
        }
        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                monthIndex = selectedIndex;
                // In mode 1 the day list is left untouched because the day wheel is hidden;
                // otherwise the day count is recomputed from the stored year and the new month, as
                // in the year listener.
                if (mode != 1) {
                    days.clear();
                    int currentDay = DateUtils2.daysInMonth(DateUtils2.parseNumber(years.get(yearIndex)), DateUtils2.parseNumber(item));
                    for (int i = 1; i <= currentDay; i++) {
                        days.add(DateUtils2.padZero(i));
                    }
                    if (dayIndex >= currentDay) {
                        dayIndex = days.size() - 1;
                    }
                    dayWheel.setItems(days, dayIndex);
                }
            }
        });
        if (mode != 1) {
            if (!TextUtils.isEmpty(dayUnit)) {
                dayLabel.setText(dayUnit);
            }
            // Uses the current contents of days, which is 31 entries unless a year or month
            // selection has rebuilt it.
            if (dayIndex == 0) {
                dayWheel.setItems(days);
            } else {
                dayWheel.setItems(days, dayIndex);
            }
            dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                    dayIndex = selectedIndex;
                }
            });
        }

        ArrayList<String> hours = new ArrayList<>();

        // In mode 4 the 24-hour value is folded to 12-hour form: "15" gives 3 and becomes "03",
        // and "00" gives 0 and becomes "12".
        if (mode == 4) {
            for (int i = 1; i <= 12; i++) {
                hours.add(DateUtils2.padZero(i));
            }
            int hour12 = Integer.parseInt(selectedHour) % 12;
            selectedHour = DateUtils2.padZero(hour12 == 0 ? 12 : hour12);
        } else {
            for (int i = 0; i < 24; i++) {
                hours.add(DateUtils2.padZero(i));
            }
        }
        // Positions the hour wheel by item string, so selectedHour must be one of the strings in
        // hours.
        hourWheel.setItems(hours, selectedHour);

        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i += minuteStep) {
            minutes.add(DateUtils2.padZero(i));
        }
        // Converts the minute string to an index by dividing by minuteStep; e.g. "37" with a step
        // of 5 gives 7, which is "35".
        int index = Integer.valueOf(selectedMinute) > 60 ? 0 : Integer.valueOf(selectedMinute) / minuteStep;
        // Falls back to the first entry when the computed index is past the end of the list.
        if (index < minutes.size()) {
            minuteWheel.setItems(minutes, index);
        } else {
            minuteWheel.setItems(minutes, 0);
        }
        // The hour and minute listeners store the item text itself, which onConfirm passes on
        // unchanged.
        hourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedHour = item;
            }
        });
        minuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMinute = item;
            }
        });
        return layout;
    }

    @Override
    protected void onConfirm() {
        // With no listener set, confirming does nothing.
        if (listener == null) {
            return;
        }
        String year = getSelectedYear();
        String month = getSelectedMonth();
        String day = getSelectedDay();
        // The branch must agree with the listener's type; a mismatched listener makes the cast
        // throw a ClassCastException.
        switch (mode) {
            default:
                ((FullDateTimeListener) listener).onSelected(year, month, day, selectedHour, selectedMinute);
                break;
            case 1:
                ((YearMonthTimeListener) listener).onSelected(year, month, selectedHour, selectedMinute);
                break;
            case 2:
                ((MonthDayTimeListener) listener).onSelected(month, day, selectedHour, selectedMinute);
                break;
        }
    }

    public String getSelectedYear() {
        return years.get(yearIndex);
    }

    public String getSelectedMonth() {
        return months.get(monthIndex);
    }

    public String getSelectedDay() {
        // Indexes into the possibly rebuilt days list; the year and month listeners keep dayIndex
        // within its size.
        return days.get(dayIndex);
    }

    /**
     * 设置可选择的年份范围
     *
     * @param startYear 开始年份
     * @param endYear   结束年份
     */
    public void setRange(int startYear, int endYear) {
        // Only the list is replaced; yearIndex is left as is and now addresses the new list.
        years.clear();
        for (int i = startYear; i <= endYear; i++) {
            years.add(String.valueOf(i));
        }
    }

    /**
     * Binary-searches a list of numeric strings for an int, comparing by parsing both sides after
     * stripping one leading zero. The list must be in ascending numeric order, which the generated
     * lists are. For example, searching months for 7 returns 6, the index of "07".
     */
    private int findNearestIndex(ArrayList<String> items, int targetIndex) {
        int index = Collections.binarySearch(items, targetIndex, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String ls = lhs.toString();
                String rs = rhs.toString();
                if (ls.startsWith("0")) ls = ls.substring(1);
                if (rs.startsWith("0")) rs = rs.substring(1);
                return Integer.parseInt(ls) - Integer.parseInt(rs);
            }
        });
        // A miss gives a negative result, which is replaced by 0, so a year outside the range
        // selects the first year.
        if (index < 0) index = 0;
        return index;
    }

    /**
     * Must be called before the content view is built for the wheels to start at these values; the
     * day is looked up in the current days list.
     */
    public void setSelectedDateTime(int year, int month, int day, int hour, int minute) {
        yearIndex = findNearestIndex(years, year);
        monthIndex = findNearestIndex(months, month);
        dayIndex = findNearestIndex(days, day);
        // Hour and minute are stored as padded strings; in mode 4 createContentView later folds
        // the hour to 12-hour form.
        selectedHour = DateUtils2.padZero(hour);
        selectedMinute = DateUtils2.padZero(minute);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
