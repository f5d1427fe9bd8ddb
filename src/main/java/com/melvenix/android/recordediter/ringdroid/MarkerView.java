/*
 * Turns touches, focus changes and D-pad keys on a marker handle into MarkerListener calls, and
 * never moves itself. It keeps only the gesture state needed to tell a click from a drag and to
 * speed up held keys. A touch sends a drag start, then drag calls, then a drag end, plus a click
 * when the finger stayed within one pixel; a cancel ends the drag and reports idle instead. Left
 * and right keys send growing nudges until the key comes up, which reports the move finished.
 */
package com.melvenix.android.recordediter.ringdroid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A handle on the waveform that the user drags, or moves with the arrow keys, to set the start
 * or the end of the span. It only reports; the {@link MarkerListener} moves the positions.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void onMarkerDragStart(MarkerView marker, float x);

        void onMarkerDrag(MarkerView marker, float x);

        void onMarkerDragEnd(MarkerView marker);

        void onMarkerDragFinished(MarkerView marker);

        void onMarkerNudgeLeft(MarkerView marker, int deltaPx);

        void onMarkerNudgeRight(MarkerView marker, int deltaPx);

        void onMarkerFocusLost();

        void onMarkersIdle();

        void onMarkerClick(MarkerView marker);
    }

    private MarkerListener mListener;
    /**
     * Pixels of the next nudge; each key-down raises it by one and any key-up resets it to 0.
     */
    private int mVelocity;
    /**
     * Raw screen coordinates, so the value does not depend on where the marker view currently
     * sits.
     */
    private float mDownX;
    private boolean mMoved;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view behaves as a plain ImageView.
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                mDownX = event.getRawX();
                mMoved = false;
                mListener.onMarkerDragStart(this, mDownX);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move within one pixel of the press still counts as a click on release.
                if (Math.abs(event.getRawX() - mDownX) > 1) {
                    mMoved = true;
                }
                mListener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.onMarkerDragEnd(this);
                if (!mMoved) {
                    mListener.onMarkerClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mListener.onMarkerDragEnd(this);
                mListener.onMarkersIdle();
                break;
            default:
                break;
        }
        // Consumes every event so that the rest of the gesture keeps coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus && mListener != null) {
            mListener.onMarkerFocusLost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each repeat of a held key moves one pixel further than the last.
        mVelocity++;
        if (mListener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mListener.onMarkerNudgeLeft(this, mVelocity);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mListener.onMarkerNudgeRight(this, mVelocity);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                mListener.onMarkerClick(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mVelocity = 0;
        // Only the arrow keys end a nudge, though the velocity is reset for any key.
        if (mListener != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            mListener.onMarkerDragFinished(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
