/*
 * Draws each day cell of a month for range selection. The selected span appears as a horizontal
 * band twice the radius high, with circles at its ends; marked dates appear as outlined rings, and
 * the day number or a today label is drawn on top. onPreviewHook sets the radius that the other
 * methods use and restyles the library paints, so it has to run before drawing.
 */
package com.galvonex.func.calendar.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthViewV2;
import com.galvonex.func.calendar.R;

/**
 * 月视图
 * <p>
 * 圆涂样式
 */
public class CustomRangeMonthView extends RangeMonthViewV2 {
    private int mRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Two fifths of the smaller cell side, with the integer division done first: an 81 by 100
        // cell gives 81 / 5 = 16, times 2 = 32.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Stroke style makes the scheme marker drawn in onDrawScheme(...) an outline ring rather than a
        // filled disc.
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurDayTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint.setTextAlign(Paint.Align.CENTER);
        mOtherMonthTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                     boolean isSelected, boolean isStart, boolean isEnd, boolean isNull) {
        // Bands span cy - mRadius to cy + mRadius and end at either the cell edge or the circle
        // edge.
        int cx = x + mItemWidth / 2, cy = y + mItemHeight / 2;
        if (isSelected) {
            // With both flags set, the band runs from the circle's left edge to the cell's right
            // edge, and no circle is drawn.
            if (isStart) {
                if (isEnd) {
                    canvas.drawRect(cx - mRadius, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
                } else {
                    // With isNull, the band stops at the circle's right edge instead of reaching
                    // the cell's right edge.
                    if (isNull) {
                        canvas.drawRect(x, cy - mRadius, cx + mRadius, cy + mRadius, mSelectedPaint);
                    } else {
                        canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
                    }
                }
            } else {
                // Without isStart, the band covers the left half of the cell (only the circle's
                // left half when isEnd), and a circle is drawn over the center.
                if (isEnd) {
                    canvas.drawRect(cx - mRadius, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                } else {
                    canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                }
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint); //结束加圆
            }
        } else {
            // Without isSelected, isStart adds a band on the right half that stops at the circle
            // edge when isNull; a circle follows in every case.
            if (isStart) {
                if (isNull) {
                    canvas.drawRect(cx, cy - mRadius, cx + mRadius, cy + mRadius, mSelectedPaint);
                } else {
                    canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
                }
            }
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);  //点击起始圆， 和 非 起始/结束
        }
        return false;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Uses the stroke paint configured in onPreviewHook, so this is a ring of the same radius as the
        // selection circle.
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = y + mTextBaseLine;
        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);
        final boolean isCurrentDay = calendar.isCurrentDay();
        String text;
        // The current day shows the label from resources in place of its number.
        if (isCurrentDay) {
            text = getContext().getString(R.string.calendar_today_text);
        } else {
            text = String.valueOf(calendar.getDay());
        }
        // The selection paint wins, then the current-day paint. Days of the shown month that are
        // in range and not intercepted get the scheme or normal paint, and the rest get the
        // other-month paint.
        if (isSelected) {
            canvas.drawText(text, cx, top, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(text, cx, top, isCurrentDay ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(text, cx, top, isCurrentDay ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

}
