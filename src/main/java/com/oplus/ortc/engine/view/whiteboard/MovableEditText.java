/*
 * Edit box for one text item on the whiteboard, placed inside a MovableRelativeLayout that drags
 * it. While a touch stays within the touch slop, the box keeps its parent from intercepting, so
 * taps reach the editor; once the finger moves farther, the parent may take over the gesture. Text
 * edits are written back to the entry at mTextOrderInTexts in the shared WhiteBoardDataManage,
 * which must be set before any touch or text event, and that entry's rectangle is resized to the
 * view. Through the manager's order map, mTextOrderInTotal decides whether this box may take a
 * touch.
 */
package com.oplus.ortc.engine.view.whiteboard;

import a.a.a.a.h.a.a.e;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatEditText;

public class MovableEditText extends AppCompatEditText {

    public int mTouchDownX = 0;
    public int mTouchDownY = 0;
    /**
     * Rank among all board items, compared against the order map; mTextOrderInTexts instead
     * indexes the edit text list.
     */
    public int mTextOrderInTotal = 0;
    public int mTextOrderInTexts = 0;
    public WhiteBoardDataManage mWhiteBoardDataManage = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = (int) event.getRawX();
                mTouchDownY = (int) event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mTouchDownX;
                int dy = (int) event.getRawY() - mTouchDownY;
                // Either axis counts: with a slop of 8 px, a move of dx = 10, dy = 0 releases the
                // parent, while dx = 5, dy = 5 keeps it blocked.
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            // A collapsed caret is always moved to the end of the text; a selected range is left
            // alone.
            setSelection(getText().length());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        int textHeight = this.getHeight();
        int textWidth = this.getWidth();
        // Before layout the view has no size, so nothing is written to the shared entry at that
        // point.
        if (textHeight == 0 || textWidth == 0) return;
        mWhiteBoardDataManage.getEditTextList().get(mTextOrderInTexts).a = text.toString();
        RectF etTextRect = mWhiteBoardDataManage.getEditTextList().get(mTextOrderInTexts).b;
        // Left and top stay fixed, so for example left 100 with a width of 240 gives right 340.
        etTextRect.right = etTextRect.left + textWidth;
        etTextRect.bottom = etTextRect.top + textHeight;
        mWhiteBoardDataManage.setNeedPackageJSON(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getRawX();
        float touchY = event.getRawY();
        if (!mWhiteBoardDataManage.isDrawable()) {
            return false;
        }
        if (mWhiteBoardDataManage.getOperationMode().equals(WhiteBoardContainer.OperationMode.DRAW) &&
                !mWhiteBoardDataManage.getDrawingShape().equals(WhiteBoardContainer.DrawingShape.TEXT)) {
            return false;
        }
        // If the rank recorded for this event's time exceeds this box's rank, the touch belongs to
        // another item: with 5 recorded, a box of rank 3 declines and one of rank 5 goes on.
        if (mWhiteBoardDataManage.getOrderMap().get(event.getEventTime()) != null &&
                mTextOrderInTotal < mWhiteBoardDataManage.getOrderMap().get(event.getEventTime())) {
            return false;
        }
        touchX = touchX - mWhiteBoardDataManage.getOffsetX();
        touchY = touchY - mWhiteBoardDataManage.getOffsetY();
        // The touch is moved into board coordinates by subtracting the offsets; a point inside the
        // last selected region is left to that selection.
        if (mWhiteBoardDataManage.getLastSelectedRegion().contains(touchX, touchY)) {
           return false;
        }
        mWhiteBoardDataManage.setLastSelectedRegion(new RectF());
        mWhiteBoardDataManage.setFocusTextIndex(mTextOrderInTotal);
        return super.onTouchEvent(event);
    }

    public void setTextOrderInTexts(int index) {
        mTextOrderInTexts = index;
    }

    public void setTextOrderInTotal(int index) {
        mTextOrderInTotal = index;
    }

    public void setWhiteBoardDataManage(WhiteBoardDataManage whiteBoardDataManage) {
        mWhiteBoardDataManage = whiteBoardDataManage;
    }

    public MovableEditText(Context context) {
        super(context);
    }

    public MovableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
