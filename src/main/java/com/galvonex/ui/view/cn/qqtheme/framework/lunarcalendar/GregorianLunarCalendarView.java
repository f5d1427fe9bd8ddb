/*
 * Builds year, month and day wheels and keeps their positions in yearIndex, monthIndex and
 * dayIndex. init sets the mode and fills the wheels from the top down. A user turn of the year
 * wheel rebuilds the months and then the days; a turn of the month wheel rebuilds only the days.
 * In lunar mode the months come from ICU's ChineseCalendar for the shown year, and getCalendarData
 * turns the chosen lunar day back into a Gregorian Calendar.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils2;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day wheels, in the Gregorian or the Chinese lunar calendar (lunar months named
 * as in Chinese, leap months included). Either way the choice is read as a Gregorian date.
 */
public class GregorianLunarCalendarView extends LinearLayout {
    static final int MIN_YEAR = 1901;
    static final int MAX_YEAR = 2099;
    /** The Chinese calendar's extended year of Gregorian year 0. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;
    private static final ULocale LUNAR = new ULocale("zh@calendar=chinese");

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final List<String> years = new ArrayList<>();
    /** Lunar months of the year shown: {month, isLeap}. */
    private final List<int[]> lunarMonths = new ArrayList<>();
    private boolean lunar;
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = addWheel(context);
        monthWheel = addWheel(context);
        dayWheel = addWheel(context);
        for (int y = MIN_YEAR; y <= MAX_YEAR; y++) {
            years.add(String.valueOf(y));
        }
        // Wheels also report selections made in code, with byUser set to false. Only user turns
        // cascade, so the setItems calls inside fillMonths and fillDays just update an index and
        // do not loop back. Passing the kept monthIndex leaves the same month position showing in
        // the new year.
        yearWheel.setOnWheelViewListener((byUser, index, item) -> {
            yearIndex = index;
            if (byUser) {
                fillMonths(monthIndex);
            }
        });
        monthWheel.setOnWheelViewListener((byUser, index, item) -> {
            monthIndex = index;
            if (byUser) {
                fillDays(dayIndex);
            }
        });
        dayWheel.setOnWheelViewListener((byUser, index, item) -> dayIndex = index);
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the Gregorian date (month counted from 1) in the calendar asked for. */
    public void init(int year, int month, int day, boolean lunar) {
        this.lunar = lunar;
        GregorianCalendar date = new GregorianCalendar(year, month - 1, day);
        if (lunar) {
            android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(date.getTime());
            // The extended year minus the offset is the Gregorian year in which the lunar year
            // starts, e.g. 4627 - 2637 = 1990. So a January day before the lunar new year lands on
            // the previous year.
            yearIndex = clampYear(cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET);
            yearWheel.setItems(years, yearIndex);
            // This needs yearIndex to be set first, because lunarFirstDay builds its dates from
            // it. The date's month and leap flag are then looked up among that year's months.
            loadLunarMonths();
            int wanted = 0;
            for (int i = 0; i < lunarMonths.size(); i++) {
                int[] m = lunarMonths.get(i);
                if (m[0] == cc.get(android.icu.util.ChineseCalendar.MONTH)
                        && m[1] == cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH)) {
                    wanted = i;
                }
            }
            // fillMonths first fills the days using the old dayIndex. The next line then sets the
            // real lunar day, which counts from 1 on the calendar and from 0 on the wheel.
            fillMonths(wanted);
            fillDays(cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH) - 1);
        } else {
            yearIndex = clampYear(year);
            yearWheel.setItems(years, yearIndex);
            fillMonths(month - 1);
            fillDays(day - 1);
        }
    }

    private int clampYear(int year) {
        // Clamps the year into 1901..2099 and returns its wheel index; e.g. 2100 gives index 198
        // and 1850 gives index 0.
        return Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)) - MIN_YEAR;
    }

    private void loadLunarMonths() {
        // Starts on the first day of the year's first month and adds one lunar month at a time
        // until the extended year changes. ICU also steps through leap months, so a year with a
        // leap month yields thirteen pairs.
        lunarMonths.clear();
        android.icu.util.ChineseCalendar cc = lunarFirstDay(0, 0);
        int extendedYear = cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR);
        while (cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
            lunarMonths.add(new int[]{cc.get(android.icu.util.ChineseCalendar.MONTH),
                    cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH)});
            cc.add(android.icu.util.ChineseCalendar.MONTH, 1);
        }
    }

    private android.icu.util.ChineseCalendar lunarFirstDay(int month, int leap) {
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
        cc.clear();
        cc.set(android.icu.util.ChineseCalendar.EXTENDED_YEAR, MIN_YEAR + yearIndex + EXTENDED_YEAR_OFFSET);
        cc.set(android.icu.util.ChineseCalendar.MONTH, month);
        cc.set(android.icu.util.ChineseCalendar.IS_LEAP_MONTH, leap);
        cc.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, 1);
        return cc;
    }

    private void fillMonths(int wanted) {
        List<String> labels = new ArrayList<>();
        if (lunar) {
            // Reloads the months for the year now shown, so a change of year picks up or drops a
            // leap month. Each label is ICU's name for that month, taken from its first day.
            loadLunarMonths();
            SimpleDateFormat monthName = new SimpleDateFormat("MMM", LUNAR);
            for (int[] m : lunarMonths) {
                labels.add(monthName.format(lunarFirstDay(m[0], m[1]).getTime()));
            }
        } else {
            for (int m = 1; m <= 12; m++) {
                labels.add(DateUtils2.padZero(m));
            }
        }
        // Keeps the month position when the new list is shorter; e.g. index 12 from a leap year
        // becomes 11 in a year of twelve months.
        monthIndex = Math.min(wanted, labels.size() - 1);
        monthWheel.setItems(labels, monthIndex);
        fillDays(dayIndex);
    }

    private void fillDays(int wanted) {
        int count;
        if (lunar) {
            int[] m = lunarMonths.get(monthIndex);
            // A lunar month has 29 or 30 days; the count is read from the month's first day.
            count = lunarFirstDay(m[0], m[1]).getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        } else {
            count = DateUtils2.daysInMonth(MIN_YEAR + yearIndex, monthIndex + 1);
        }
        List<String> labels = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            labels.add(DateUtils2.padZero(d));
        }
        // Clamps the wanted day into the month; e.g. index 30 (the 31st) in a 30-day month becomes
        // 29.
        dayIndex = Math.min(Math.max(0, wanted), count - 1);
        dayWheel.setItems(labels, dayIndex);
    }

    public CalendarData getCalendarData() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.clear();
        // In lunar mode, the chosen day is set on ICU's calendar and its instant is copied into
        // the Gregorian calendar. Otherwise the fields are set directly, with monthIndex already
        // counting from 0.
        if (lunar) {
            int[] m = lunarMonths.get(monthIndex);
            android.icu.util.ChineseCalendar cc = lunarFirstDay(m[0], m[1]);
            cc.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, dayIndex + 1);
            calendar.setTime(cc.getTime());
        } else {
            calendar.set(MIN_YEAR + yearIndex, monthIndex, dayIndex + 1);
        }
        return new CalendarData(calendar);
    }

    /** The chosen day as a Gregorian calendar. */
    public static class CalendarData {
        private final Calendar calendar;

        CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
