package com.galvonex.ui.view.cn.qqtheme.framework.b;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galvonex.ui.view.cn.qqtheme.framework.picker.BasePicker;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date picker on wheels. Mode 0: year, month and day; mode 1: year and month; mode 3: year and
 * week of the year. Confirm hands the choice to the listener of the mode.
 */
public class DatePicker extends BasePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnYearWeekPickListener {
        /** dateTime is the week's first day (yyyy-MM-dd), weekString its span, weekIndex its number. */
        void onWeekPicked(String dateTime, String weekString, int weekIndex);
    }

    private final int mode;
    private int startYear = 2010;
    private int endYear = 2030;
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = 1;
    private int day = 1;
    private int week = 1;
    private OnYearMonthDayPickListener dayListener;
    private OnYearMonthPickListener monthListener;
    private OnYearWeekPickListener weekListener;
    private WheelView lastWheel;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = Math.max(startYear, endYear);
    }

    /** Selects a day; month is 1-based. */
    public void setSelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Selects a month; month is 1-based. */
    public void setSelectedMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** Selects a week of the year. */
    public void setSelectedWeek(int year, int week) {
        this.year = year;
        this.week = week;
    }

    public void setOnYearMonthDayPickListener(OnYearMonthDayPickListener listener) {
        dayListener = listener;
    }

    public void setOnYearMonthPickListener(OnYearMonthPickListener listener) {
        monthListener = listener;
    }

    public void setOnYearWeekPickListener(OnYearWeekPickListener listener) {
        weekListener = listener;
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        year = Math.min(Math.max(year, startYear), endYear);
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        WheelView yearWheel = wheel(layout, years, year - startYear);
        if (mode == 3) {
            final WheelView weekWheel = wheel(layout, numbers(1, weeksOf(year)), week - 1);
            yearWheel.setOnWheelViewListener((user, index, item) -> {
                year = startYear + index;
                week = Math.min(week, weeksOf(year));
                weekWheel.setItems(numbers(1, weeksOf(year)), week - 1);
            });
            weekWheel.setOnWheelViewListener((user, index, item) -> week = index + 1);
            return layout;
        }
        WheelView monthWheel = wheel(layout, numbers(1, 12), month - 1);
        final WheelView dayWheel = mode == 0 ? wheel(layout, numbers(1, daysOf(year, month)), day - 1) : null;
        yearWheel.setOnWheelViewListener((user, index, item) -> {
            year = startYear + index;
            refreshDays(dayWheel);
        });
        monthWheel.setOnWheelViewListener((user, index, item) -> {
            month = index + 1;
            refreshDays(dayWheel);
        });
        if (dayWheel != null) {
            dayWheel.setOnWheelViewListener((user, index, item) -> day = index + 1);
        }
        return layout;
    }

    private void refreshDays(WheelView dayWheel) {
        if (dayWheel != null) {
            day = Math.min(day, daysOf(year, month));
            dayWheel.setItems(numbers(1, daysOf(year, month)), day - 1);
        }
    }

    @Override
    protected void onConfirm() {
        String y = String.valueOf(year);
        if (mode == 3) {
            if (weekListener != null) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.WEEK_OF_YEAR, week);
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                String first = dateOf(c);
                c.add(Calendar.DAY_OF_MONTH, 6);
                weekListener.onWeekPicked(first, first + "~" + dateOf(c), week);
            }
        } else if (mode == 0) {
            if (dayListener != null) {
                dayListener.onDatePicked(y, two(month), two(day));
            }
        } else if (monthListener != null) {
            monthListener.onDatePicked(y, two(month));
        }
    }

    private WheelView wheel(LinearLayout layout, List<String> items, int index) {
        WheelView wheel = new WheelView(activity);
        wheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setLineVisible(lineVisible);
        wheel.setLineColor(lineColor);
        wheel.setOffset(offset);
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheel.setItems(items, Math.max(0, Math.min(index, items.size() - 1)));
        return wheel;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(two(i));
        }
        return list;
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    private static String dateOf(Calendar c) {
        return String.format(Locale.US, "%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int weeksOf(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        return c.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }
}
