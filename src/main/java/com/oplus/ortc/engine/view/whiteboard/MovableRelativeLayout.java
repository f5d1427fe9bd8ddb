/*
 * Draggable container for a single MovableEditText on the whiteboard. addEditText builds the child
 * from the shared WhiteBoardDataManage, so setWhiteBoardDataManage has to be called first. The
 * order setters forward to the child, so they need addEditText to have run. The layout lets
 * ACTION_DOWN pass to the child and claims every later event it is offered. Its onTouchEvent then
 * moves the view by translation, clamped to the parent, and shifts the entry's rectangle in the
 * manager by the same amount.
 */
package com.oplus.ortc.engine.view.whiteboard;

import a.a.a.a.h.a.a.e;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oplus.ortc.engine.R;

public class MovableRelativeLayout extends RelativeLayout {

    public static final float WEB_DEFAULT_FONT_SIZE = 13.333333f;

    public MovableEditText mEditText = null;
    public int mLastX = 0;
    public int mLastY = 0;
    public int mParentWidth = 0;
    public int mParentHeight = 0;
    public int mTextOrderInTotal = 0;
    public int mTextOrderInTexts = 0;
    public WhiteBoardDataManage mWhiteBoardDataManage = null;

    /**
     * 初始化数据
     */
    private void init(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.share_text);
        arr.recycle();
    }

    public void addEditText() {
        mEditText = new MovableEditText(getContext());
        mEditText.setWhiteBoardDataManage(mWhiteBoardDataManage);
        mEditText.setTypeface(Typeface.SERIF);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setTextSize(WEB_DEFAULT_FONT_SIZE);
        // The text color comes from the manager and must be a string that Color.parseColor
        // accepts, such as "#FF0000"; otherwise this call throws.
        mEditText.setTextColor(Color.parseColor(mWhiteBoardDataManage.getTextColor()));
        mEditText.setBackground(null);
        mEditText.setHintTextColor(Color.BLACK);
        mEditText.setHint("write here");
        this.addView(mEditText);
    }

    public int getTextOrderInTexts() {
        return mTextOrderInTexts;
    }

    public int getTextOrderInTotal() {
        return mTextOrderInTotal;
    }

    public MovableRelativeLayout(Context context) {
        this(context, null);
    }

    public MovableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event is only recorded, not intercepted, so the edit box sees it and can block
        // interception. Any other event that reaches here, which happens once the child stops
        // blocking, is taken over.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取x坐标
            mLastX = (int) ev.getRawX();
            // 获取y坐标
            mLastY = (int) ev.getRawY();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getRawX();
        float touchY = event.getRawY();
        if (!mWhiteBoardDataManage.isDrawable()) {
            return false;
        }
        // Unlike the edit box, which lets the TEXT shape through, this blocks dragging for every
        // drawing shape.
        if (WhiteBoardContainer.OperationMode.DRAW == mWhiteBoardDataManage.getOperationMode()) {
            return false;
        }
        // Same rank rule as in MovableEditText: only an item whose rank is at least the value
        // recorded for this event time handles it.
        if (mWhiteBoardDataManage.getOrderMap().containsKey(event.getEventTime()) &&
                mTextOrderInTotal < mWhiteBoardDataManage.getOrderMap().get(event.getEventTime())) {
            return false;
        }
        touchX = touchX - mWhiteBoardDataManage.getOffsetX();
        touchY = touchY - mWhiteBoardDataManage.getOffsetY();
        if (mWhiteBoardDataManage.getLastSelectedRegion().contains(touchX, touchY)) {
           return false;
        }
        // Touching outside the last selection clears it and moves focus to this item, even for
        // events other than moves.
        mWhiteBoardDataManage.setLastSelectedRegion(new RectF());
        mWhiteBoardDataManage.setFocusTextIndex(mTextOrderInTotal);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 触摸位移在水平方向的距离
            int deltaX = (int) event.getRawX() - mLastX;
            // 触摸位移在竖直方向的距离
            int deltaY = (int) event.getRawY() - mLastY;
            // The parent size is read once, on the first move, and reused afterwards.
            if (mParentWidth == 0) {
                ViewGroup parentView = (ViewGroup) getParent();
                mParentWidth = parentView.getWidth();
                mParentHeight = parentView.getHeight();
            }
            // Each bound is tested with the translation from before this step. A step that starts
            // inside is applied whole, and only steps that start beyond an edge and head further
            // out are dropped: with left 50 and translationX -60, a deltaX of -5 becomes 0.
            if (getTranslationX() < -getLeft() && deltaX < 0) {
                deltaX = 0;
            } else if (getTranslationX() > mParentWidth - getRight() && deltaX > 0) {
                deltaX = 0;
            }
            if (getTranslationY() < -getTop() && deltaY < 0) {
                deltaY = 0;
            } else if (getTranslationY() > mParentHeight - getBottom() && deltaY > 0) {
                deltaY = 0;
            }
            setTranslationX(getTranslationX() + deltaX);
            setTranslationY(getTranslationY() + deltaY);
            // 记录触摸点坐标
            mLastX = (int) event.getRawX();
            mLastY = (int) event.getRawY();
            // The stored rectangle follows the drag and keeps its size: deltas of 10 and -4 turn
            // (100, 200, 340, 260) into (110, 196, 350, 256).
            RectF etTextRect = mWhiteBoardDataManage.getEditTextList().get(mTextOrderInTexts).b;
            etTextRect.left += deltaX;
            etTextRect.top += deltaY;
            etTextRect.right += deltaX;
            etTextRect.bottom += deltaY;
            // Moving an entry with no text does not mark the JSON for repacking.
            if (!mWhiteBoardDataManage.getEditTextList().get(mTextOrderInTexts).a.equals("")) {
                mWhiteBoardDataManage.setNeedPackageJSON(true);
            }
        }
        // Every event that passes the checks is consumed, whether or not it moved the view.
        return true;
    }

    public void setTextOrderInTexts(int index) {
        mTextOrderInTexts = index;
        mEditText.setTextOrderInTexts(index);
    }

    public void setTextOrderInTotal(int index) {
        mTextOrderInTotal = index;
        mEditText.setTextOrderInTotal(index);
    }

    public void setWhiteBoardDataManage(WhiteBoardDataManage whiteBoardDataManage) {
        mWhiteBoardDataManage = whiteBoardDataManage;
    }
}
