// Stand-in for the calendar-view library's month view (not served by the registry): one month
// grid drawn on a canvas, paged inside a min..max range, with single-day and range selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends View {

    /** Range selection events. */
    public interface OnCalendarRangeSelectListener {
        /** The chosen span is shorter than the least (isOutOfMinRange) or longer than the most allowed. */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** A range end was set: the start (isEnd false) or the end (isEnd true). */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);

        /** A day outside min..max was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);
    }

    /** Shown month changed. */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** Days that cannot be selected. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cellHeight;
    private Calendar min = new Calendar(1971, 1, 1);
    private Calendar max = new Calendar(2055, 12, 31);
    private int shownYear;
    private int shownMonth;
    private Calendar start;
    private Calendar end;
    private OnCalendarRangeSelectListener rangeListener;
    private OnMonthChangeListener monthListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cellHeight = (int) (48 * density);
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setColor(Color.rgb(0x3C, 0x7C, 0xF6));
        shownYear = getCurYear();
        shownMonth = getCurMonth();
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = new Calendar(minYear, minMonth, minDay);
        max = new Calendar(maxYear, maxMonth, maxDay);
        showMonth(shownYear, shownMonth);
    }

    public Calendar getMinRangeCalendar() {
        return min;
    }

    public Calendar getMaxRangeCalendar() {
        return max;
    }

    /** Shows the current month. */
    public void scrollToCurrent(boolean smooth) {
        showMonth(getCurYear(), getCurMonth());
    }

    /** Shows the next month. */
    public void scrollToNext(boolean smooth) {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    /** Shows the previous month. */
    public void scrollToPre(boolean smooth) {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    private void showMonth(int year, int month) {
        int key = year * 12 + month;
        key = Math.max(min.getYear() * 12 + min.getMonth(), Math.min(max.getYear() * 12 + max.getMonth(), key));
        shownYear = (key - 1) / 12;
        shownMonth = (key - 1) % 12 + 1;
        invalidate();
        if (monthListener != null) {
            monthListener.onMonthChange(shownYear, shownMonth);
        }
    }

    public void setSelectStartCalendar(int year, int month, int day) {
        start = new Calendar(year, month, day);
        end = null;
        showMonth(year, month);
    }

    public void setSelectEndCalendar(int year, int month, int day) {
        Calendar c = new Calendar(year, month, day);
        if (start != null && c.compareTo(start) >= 0) {
            end = c;
            invalidate();
        }
    }

    /** Single selection: the start day while no end is chosen. */
    public Calendar getSelectedCalendar() {
        return start;
    }

    /** Every day from start to end, in order; empty until both ends are set. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> list = new ArrayList<>();
        if (start == null || end == null) {
            return list;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(start.getTimeInMillis());
        Calendar day = start;
        while (day.compareTo(end) <= 0) {
            list.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            day = new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
        }
        return list;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    /** Taps a day: the first tap (or one after a full range) sets the start, the next the end. */
    void select(Calendar day) {
        if (day.compareTo(min) < 0 || day.compareTo(max) > 0) {
            if (rangeListener != null) {
                rangeListener.onCalendarSelectOutOfRange(day);
            }
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        if (start == null || end != null || day.compareTo(start) < 0) {
            start = day;
            end = null;
            if (rangeListener != null) {
                rangeListener.onCalendarRangeSelect(day, false);
            }
        } else {
            end = day;
            if (rangeListener != null) {
                rangeListener.onCalendarRangeSelect(day, true);
            }
        }
        invalidate();
    }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 0.5f) * cellHeight;
            Calendar c = new Calendar(shownYear, shownMonth, day);
            boolean selected = start != null && (c.equals(start)
                    || (end != null && c.compareTo(start) >= 0 && c.compareTo(end) <= 0));
            boolean enabled = c.compareTo(min) >= 0 && c.compareTo(max) <= 0;
            if (selected) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2.5f, selectPaint);
            }
            textPaint.setColor(selected ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int cell = (int) (event.getY() / cellHeight) * 7 + (int) (event.getX() / (getWidth() / 7f));
            int day = cell - firstColumn() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                select(new Calendar(shownYear, shownMonth, day));
            }
        }
        return true;
    }
}
