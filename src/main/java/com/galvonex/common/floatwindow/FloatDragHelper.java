/*
 * Lets the user drag and tap a FloatWindow by putting a touch listener on its view, and uses the
 * system touch slop to tell a tap from a drag. During a drag the window follows the finger's
 * offset from the down point. On release x snaps to the left or right edge, y is clamped into the
 * screen, and FloatMoveCallback is told the result. Touches are only handled after attach, and
 * release removes the listener and clears both callbacks.
 */
package com.galvonex.common.floatwindow;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag a FloatWindow and tap it. After a drag the window snaps to the nearer side
 * of the screen (unless isSnapEnabled says no) and the move callback gets the new position.
 */
public class FloatDragHelper {

    /**
     * Called in this order: onDragStart once, when movement first passes the slop; onDragMove on
     * each move after that; then onDragEnd and onPositionChanged with the settled position.
     */
    public interface FloatMoveCallback {
        void onDragStart();

        void onDragMove();

        void onDragEnd();

        void onPositionChanged(int x, int y);
    }

    public interface FloatClickListener {
        void onClick();
    }

    private final FloatWindow floatWindow;
    private FloatMoveCallback moveCallback;
    private FloatClickListener clickListener;

    public FloatDragHelper(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    public FloatWindow getFloatWindow() {
        return floatWindow;
    }

    public FloatDragHelper setMoveCallback(FloatMoveCallback moveCallback) {
        this.moveCallback = moveCallback;
        return this;
    }

    public FloatDragHelper setClickListener(FloatClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * A subclass can return false to keep the x where the window was dropped; y is clamped either
     * way.
     */
    protected boolean isSnapEnabled() {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public FloatDragHelper attach() {
        // The slop is read once, when attach runs, from the view's context.
        final int slop = ViewConfiguration.get(floatWindow.getView().getContext()).getScaledTouchSlop();
        floatWindow.getView().setOnTouchListener(new View.OnTouchListener() {
            // State for one gesture, kept inside the listener and reset on each ACTION_DOWN.
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The start position comes from the window's layout params, so each move
                        // is measured from where the gesture began rather than added to the last
                        // move.
                        startX = floatWindow.getX();
                        startY = floatWindow.getY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Movement within the slop keeps the gesture a possible tap, e.g. 5 px of
                        // movement when the slop is 8.
                        if (!dragging && Math.hypot(dx, dy) > slop) {
                            dragging = true;
                            if (moveCallback != null) {
                                moveCallback.onDragStart();
                            }
                        }
                        if (dragging) {
                            // Raw screen coordinates are used so that moving the window does not
                            // shift the reference point; e.g. a start of 100,200 and a finger
                            // moved by 30,-10 puts the window at 130,190.
                            floatWindow.moveTo(startX + (int) dx, startY + (int) dy);
                            if (moveCallback != null) {
                                moveCallback.onDragMove();
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            int x = floatWindow.getX();
                            if (isSnapEnabled()) {
                                // Compares the window's center with the screen's center: on a 1080
                                // px screen with a 200 px view, x 300 gives a center of 400, below
                                // 540, so x becomes 0; x 500 gives 600, so x becomes 880.
                                x = x + getViewWidth() / 2 < getScreenWidth() / 2 ? 0 : getScreenWidth() - getViewWidth();
                            }
                            // Keeps the window fully on screen vertically: a y below 0 becomes 0,
                            // and a y past screen height minus view height becomes that limit.
                            int y = Math.max(0, Math.min(floatWindow.getY(), getScreenHeight() - getViewHeight()));
                            floatWindow.moveTo(x, y);
                            if (moveCallback != null) {
                                moveCallback.onDragEnd();
                                moveCallback.onPositionChanged(x, y);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
                            clickListener.onClick();
                        }
                        // Reset after every up or cancel so that the next gesture starts out as a
                        // tap.
                        dragging = false;
                        return true;
                    default:
                        // Other actions, such as a second finger going down, are left unhandled.
                        return false;
                }
            }
        });
        return this;
    }

    public void release() {
        floatWindow.getView().setOnTouchListener(null);
        moveCallback = null;
        clickListener = null;
    }

    public int getScreenWidth() {
        return floatWindow.getScreenWidth();
    }

    public int getScreenHeight() {
        return floatWindow.getScreenHeight();
    }

    public int getViewWidth() {
        View view = floatWindow.getView();
        // The width is 0 before the first layout, so the view is measured without limits to get
        // the width it wants.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    private int getViewHeight() {
        View view = floatWindow.getView();
        // Falls back to the measured height, which is only set once a measure has run
        // (getViewWidth can run one); until then it is 0.
        return view.getHeight() == 0 ? view.getMeasuredHeight() : view.getHeight();
    }
}
