// Stand-in for the calendar-view library's range month view (not served by the registry): draws one
// month grid and leaves the look of each cell to the subclass's hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class RangeMonthViewV2 extends View {

    /** Cell width and height. */
    protected int mItemWidth;
    protected int mItemHeight;
    /** Text baseline from the cell top. */
    protected float mTextBaseLine;
    /** Selection, scheme, and text paints (selected, today, this month, scheme, out of range). */
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int year;
    private int month;
    private Calendar start;
    private Calendar end;
    private Calendar min = new Calendar(1971, 1, 1);
    private Calendar max = new Calendar(2055, 12, 31);

    public RangeMonthViewV2(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (48 * density);
        float textSize = 15 * density;
        for (Paint p : new Paint[]{mSelectTextPaint, mCurDayTextPaint, mCurMonthTextPaint, mSchemeTextPaint, mOtherMonthTextPaint}) {
            p.setTextSize(textSize);
        }
        mSelectedPaint.setColor(Color.rgb(0x3C, 0x7C, 0xF6));
        mSchemePaint.setColor(Color.rgb(0x3C, 0x7C, 0xF6));
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.rgb(0x3C, 0x7C, 0xF6));
        mCurMonthTextPaint.setColor(Color.BLACK);
        mSchemeTextPaint.setColor(Color.BLACK);
        mOtherMonthTextPaint.setColor(Color.LTGRAY);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
    }

    /** Shows a month with the given selection (end may be null) inside min..max. */
    public void setup(int year, int month, Calendar start, Calendar end, Calendar min, Calendar max) {
        this.year = year;
        this.month = month;
        this.start = start;
        this.end = end;
        this.min = min;
        this.max = max;
        requestLayout();
        invalidate();
    }

    /** Called before drawing, once the cell size is known. */
    protected abstract void onPreviewHook();

    /** Draws the selection of one cell; returns whether the scheme is still to be drawn. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelected, boolean isStart, boolean isEnd, boolean isNull);

    /** Draws the scheme marker of one cell. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the text of one cell. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day lies inside min..max. */
    protected boolean isInRange(Calendar calendar) {
        return calendar.compareTo(min) >= 0 && calendar.compareTo(max) <= 0;
    }

    /** Whether the day is blocked; this stand-in blocks none. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    private boolean isSelected(Calendar c) {
        return start != null && (c.equals(start) || (end != null && c.compareTo(start) >= 0 && c.compareTo(end) <= 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
        onPreviewHook();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int first = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            int x = cell % 7 * mItemWidth;
            int y = cell / 7 * mItemHeight;
            Calendar calendar = new Calendar(year, month, day);
            boolean selected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (selected) {
                Calendar prev = day > 1 ? new Calendar(year, month, day - 1) : null;
                Calendar next = day < days ? new Calendar(year, month, day + 1) : null;
                boolean isStart = prev == null || !isSelected(prev);
                boolean isEnd = next == null || !isSelected(next);
                if (onDrawSelected(canvas, calendar, x, y, hasScheme, true, isStart, isEnd, end == null) && hasScheme) {
                    onDrawScheme(canvas, calendar, x, y, true);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y, true);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }
}
