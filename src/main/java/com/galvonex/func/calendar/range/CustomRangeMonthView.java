/*
 * Draws each day cell of a range-selection month view: filled circles and horizontal bands for the
 * selection, a stroked ring for scheme days, and centred day text. ajS sets the radius and
 * configures the paints. The two a overrides and b then reuse that radius and those paints for
 * each cell they draw.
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
    /**
     * Shared by all three drawing methods; set in ajS.
     */
    private int mRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void ajS() {
        // Integer math: for a 100 by 80 cell, min is 80, 80 / 5 is 16, and times 2 gives a radius
        // of 32, so the circle spans 64 of the 80 pixels.
        mRadius = Math.min(cId, hU) / 5 * 2;
        // The stroke style on cHW is what makes b draw a ring rather than a filled dot.
        cHW.setStyle(Paint.Style.STROKE);
        cHZ.setFakeBoldText(false);
        cIa.setFakeBoldText(false);
        cHQ.setFakeBoldText(false);
        cHY.setFakeBoldText(false);
        cHR.setFakeBoldText(false);
        // Centre alignment lets the text method pass the cell's horizontal centre cx as the x
        // coordinate.
        cHZ.setTextAlign(Paint.Align.CENTER);
        cIa.setTextAlign(Paint.Align.CENTER);
        cHQ.setTextAlign(Paint.Align.CENTER);
        cHY.setTextAlign(Paint.Align.CENTER);
        cHR.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                        boolean isSelected, boolean isStart, boolean isEnd, boolean isNull) {
        // cx and cy are the cell centre; every rectangle shares the band from cy - mRadius to cy +
        // mRadius, so neighbouring cells line up into one strip.
        int cx = x + cId / 2, cy = y + hU / 2;
        if (isSelected) {
            if (isStart) {
                // With isStart and isEnd both set, the band runs from the circle's left edge to
                // the cell's right edge; with isStart alone and isNull set, it runs from the
                // cell's left edge and stops at the circle's right edge.
                if (isEnd) {
                    canvas.drawRect(cx - mRadius, cy - mRadius, x + cId, cy + mRadius, cHX);
                } else {
                    if (isNull) {
                        canvas.drawRect(x, cy - mRadius, cx + mRadius, cy + mRadius, cHX);
                    } else {
                        canvas.drawRect(x, cy - mRadius, x + cId, cy + mRadius, cHX);
                    }
                }
            } else {
                // Without isStart, the band covers only the left half up to the centre, starting
                // at the circle's left edge when isEnd is set, and a circle is drawn over it.
                if (isEnd) {
                    canvas.drawRect(cx - mRadius, cy - mRadius, cx, cy + mRadius, cHX);
                } else {
                    canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, cHX);
                }
                canvas.drawCircle(cx, cy, mRadius, cHX); //结束加圆
            }
        } else {
            // For an unselected cell with isStart, a right-half band from the centre is added,
            // ending at cx + mRadius when isNull is set or at the cell's right edge otherwise.
            if (isStart) {
                if (isNull) {
                    canvas.drawRect(cx, cy - mRadius, cx + mRadius, cy + mRadius, cHX);
                } else {
                    canvas.drawRect(cx, cy - mRadius, x + cId, cy + mRadius, cHX);
                }
            }
            canvas.drawCircle(cx, cy, mRadius, cHX);  //点击起始圆， 和 非 起始/结束
        }
        return false;
    }


    @Override
    protected void b(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + cId / 2;
        int cy = y + hU / 2;
        canvas.drawCircle(cx, cy, mRadius, cHW);
    }


    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + cId / 2;
        float top = y + cIe;
        // isInRange and isEnable only choose the paint below; the text is drawn in every case.
        boolean isInRange = c(calendar);
        boolean isEnable = !b(calendar);
        final boolean isCurrentDay = calendar.isCurrentDay();
        String text;
        // The current day shows the calendar_today_text string in place of its number.
        if (isCurrentDay) {
            text = getContext().getString(R.string.calendar_today_text);
        } else {
            text = String.valueOf(calendar.getDay());
        }
        // Paint priority: selected days use cHZ; otherwise today uses cIa, a current-month day
        // that is both in range and enabled uses cHY with a scheme or cHQ without, and every other
        // day uses cHR.
        if (isSelected) {
            canvas.drawText(text, cx, top, cHZ);
        } else if (hasScheme) {
            canvas.drawText(text, cx, top, isCurrentDay ? cIa : calendar.isCurrentMonth() && isInRange && isEnable ? cHY : cHR);
        } else {
            canvas.drawText(text, cx, top, isCurrentDay ? cIa : calendar.isCurrentMonth() && isInRange && isEnable ? cHQ : cHR);
        }
    }

}
