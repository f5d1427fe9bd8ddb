/*
 * Turns one touch stroke over the grid into an ordered list of block positions and reports it.
 * setAdapter must run first: it builds the blocks, and until then touches are refused. Each touch
 * event goes to selectAt, which appends newly hit blocks to mSelected and points the previous
 * block's arrow at the new one. Lifting the finger runs finishGesture, which compares the list
 * with the correct gesture and calls the listener. dispatchDraw reads the same mSelected list to
 * draw the path, so clearing the list also erases the lines.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A square grid of {@link GestureLockView} blocks (depth × depth, from the adapter) that the user
 * connects with one stroke. When the finger lifts, the blocks touched, in order, are reported to
 * the {@link OnGestureEventListener}, padded with -1 to depth × depth, with whether they match the
 * adapter's correct gesture.
 */
public class GestureLock extends ViewGroup {

    /**
     * Fewest blocks a gesture needs; shorter strokes go to onSelectLessFour instead of
     * onGestureSuccess.
     */
    private static final int MIN_BLOCKS = 4;

    public interface GestureLockAdapter {
        int getDepth();

        /**
         * Compared in full and in order with the touched positions; an empty array matches no
         * gesture, and a mismatch then leaves the touched blocks unmarked.
         */
        int[] getCorrectGestures();

        /** Wrong gestures allowed before onUnmatchedExceedBoundary. */
        int getUnmatchedBoundary();

        /**
         * Gap in pixels around and between blocks; onMeasure takes depth + 1 gaps off the side
         * before splitting what remains.
         */
        int getBlockGapSize();

        /**
         * Called once per position, row by row from 0, each time setAdapter runs; the grid casts
         * its children to GestureLockView.
         */
        GestureLockView getGestureLockViewInstance(Context context, int position);
    }

    public interface OnGestureEventListener {
        void onBlockSelected(int position);

        /**
         * Called for every finished gesture, after onSelectLessFour or onGestureSuccess; gestures
         * is the padded array.
         */
        void onGestureEvent(boolean matched, int[] gestures);

        /**
         * Called on each mismatch once the count reaches the boundary, so later wrong gestures
         * call it again until setAdapter resets the count.
         */
        void onUnmatchedExceedBoundary(int unmatchedCount);

        /** The gesture touched fewer than four blocks. */
        void onSelectLessFour();

        /** The gesture touched four blocks or more. */
        void onGestureSuccess(int[] gestures);
    }

    private GestureLockAdapter mAdapter;
    private OnGestureEventListener mListener;
    /**
     * Positions touched in the current stroke, in order and without repeats; cleared on
     * ACTION_DOWN and when the finger lifts.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDepth;
    private int mGap;
    /**
     * Wrong gestures since the last setAdapter; clear does not reset it.
     */
    private int mUnmatchedCount;
    private boolean mTouchable = true;
    /**
     * Last touch point, the free end of the line drawn from the last selected block.
     */
    private float mLastX;
    private float mLastY;

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(6);
        mPathPaint.setColor(Color.argb(0x66, 0x20, 0xBE, 0xA2));
    }

    /**
     * adapter must not be null; earlier blocks, the stroke and the wrong-gesture count are all
     * dropped.
     */
    public void setAdapter(GestureLockAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        mSelected.clear();
        mUnmatchedCount = 0;
        mDepth = adapter.getDepth();
        mGap = adapter.getBlockGapSize();
        for (int i = 0; i < mDepth * mDepth; i++) {
            addView(adapter.getGestureLockViewInstance(getContext(), i));
        }
        requestLayout();
        invalidate();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        mListener = listener;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /** Returns every block to normal and forgets the gesture. */
    public void clear() {
        mSelected.clear();
        for (int i = 0; i < getChildCount(); i++) {
            GestureLockView block = (GestureLockView) getChildAt(i);
            block.setLockerState(GestureLockView.LockerState.LOCKER_STATE_NORMAL);
            block.setArrow(-1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded height gives no size, so the grid takes the width; otherwise it is the
        // largest square that fits.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        if (mDepth > 0) {
            // Example: size 900, gap 30, depth 3 gives (900 − 120) / 3 = 260 per block; a negative
            // result becomes 0.
            int block = Math.max(0, (size - mGap * (mDepth + 1)) / mDepth);
            int spec = MeasureSpec.makeMeasureSpec(block, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDepth == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // Blocks fill row by row; with the numbers above, position 4 lands at left = top = 30
            // + 1 × 290 = 320.
            int left = mGap + (i % mDepth) * (size + mGap);
            int top = mGap + (i / mDepth) * (size + mGap);
            child.layout(left, top, left + size, top + size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also leaves the touch to the views behind.
        if (!mTouchable || mAdapter == null) {
            return false;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke wipes the states and arrows the previous one left; those stay shown
                // after the finger lifts.
                clear();
                selectAt(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectAt(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_UP:
                finishGesture();
                break;
            default:
                break;
        }
        // Redrawn on every event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    private void selectAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Points in the gaps between blocks select nothing; an already selected block is hit
            // but not added again.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                if (!mSelected.contains(i)) {
                    if (!mSelected.isEmpty()) {
                        // The arrow goes on the block the stroke came from and points at the new
                        // one.
                        int last = mSelected.get(mSelected.size() - 1);
                        ((GestureLockView) getChildAt(last)).setArrow(angle(getChildAt(last), child));
                    }
                    mSelected.add(i);
                    ((GestureLockView) child).setLockerState(GestureLockView.LockerState.LOCKER_STATE_SELECTED);
                    if (mListener != null) {
                        mListener.onBlockSelected(i);
                    }
                }
                return;
            }
        }
    }

    /**
     * Degrees clockwise from up, measured between top-left corners of two same-sized blocks;
     * screen y grows downward, hence -dy. A block to the right gives 90, below gives 180, and to
     * the left atan2 gives -90, which the modulo turns into 270.
     */
    private static int angle(View from, View to) {
        double dx = to.getLeft() - from.getLeft();
        double dy = to.getTop() - from.getTop();
        int degree = (int) Math.round(Math.toDegrees(Math.atan2(dx, -dy)));
        return (degree + 360) % 360;
    }

    private void finishGesture() {
        if (mSelected.isEmpty()) {
            return;
        }
        // Example: depth 3 and stroke 0, 4, 8, 5 give {0, 4, 8, 5, -1, -1, -1, -1, -1}.
        int[] gestures = new int[mDepth * mDepth];
        Arrays.fill(gestures, -1);
        int[] selected = new int[mSelected.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = mSelected.get(i);
            gestures[i] = selected[i];
        }
        boolean matched = Arrays.equals(selected, mAdapter.getCorrectGestures());
        if (!matched && mAdapter.getCorrectGestures().length > 0) {
            for (int position : selected) {
                ((GestureLockView) getChildAt(position)).setLockerState(GestureLockView.LockerState.LOCKER_STATE_ERROR);
            }
        }
        // Cleared before the callbacks, so the listener sees no stroke in progress and the path
        // lines vanish on the next draw.
        mSelected.clear();
        if (mListener == null) {
            return;
        }
        // Four or more blocks count as success here whether or not they match.
        if (selected.length < MIN_BLOCKS) {
            mListener.onSelectLessFour();
        } else {
            mListener.onGestureSuccess(gestures);
        }
        mListener.onGestureEvent(matched, gestures);
        // Mismatches are counted only when a listener is set, as the method returns earlier
        // without one.
        if (!matched) {
            mUnmatchedCount++;
            if (mUnmatchedCount >= mAdapter.getUnmatchedBoundary()) {
                mListener.onUnmatchedExceedBoundary(mUnmatchedCount);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the path lies over the blocks.
        super.dispatchDraw(canvas);
        if (mSelected.isEmpty()) {
            return;
        }
        View prev = null;
        for (int position : mSelected) {
            View block = getChildAt(position);
            if (prev != null) {
                canvas.drawLine(centerX(prev), centerY(prev), centerX(block), centerY(block), mPathPaint);
            }
            prev = block;
        }
        // prev is the last selected block here, as the list is not empty.
        canvas.drawLine(centerX(prev), centerY(prev), mLastX, mLastY, mPathPaint);
    }

    private static float centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }
}
