package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * One block of a {@link GestureLock} grid. Subclasses draw it for each state and draw the arrow
 * that points to the next block of the gesture.
 */
public abstract class GestureLockView extends View {

    public enum LockerState {
        LOCKER_STATE_NORMAL, LOCKER_STATE_SELECTED, LOCKER_STATE_ERROR
    }

    private LockerState mState = LockerState.LOCKER_STATE_NORMAL;
    /** Direction of the arrow in degrees, clockwise from up; negative for none. */
    private int mArrowDegree = -1;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLockerState(LockerState state) {
        mState = state;
        invalidate();
    }

    public LockerState getLockerState() {
        return mState;
    }

    public void setArrow(int degree) {
        mArrowDegree = degree;
        invalidate();
    }

    public int getArrow() {
        return mArrowDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doDraw(mState, canvas);
        if (mArrowDegree >= 0) {
            canvas.save();
            canvas.rotate(mArrowDegree, getWidth() / 2f, getHeight() / 2f);
            doArrowDraw(canvas);
            canvas.restore();
        }
    }

    protected abstract void doDraw(LockerState state, Canvas canvas);

    protected abstract void doArrowDraw(Canvas canvas);
}
