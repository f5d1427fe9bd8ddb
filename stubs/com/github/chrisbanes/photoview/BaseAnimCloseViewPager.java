/*
 * Stand-in for the pager of the app's PhotoView copy (com.github.chrisbanes.photoview), which the
 * registry does not serve: dragging the shown page down moves and fades it, and a drag past a
 * quarter of the height closes it through IAnimClose. Only the members the app calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseAnimCloseViewPager extends ScaleViewPager {

    public interface IAnimClose {
        void onStart();

        void onClose(View view);

        void onAnimProgress(float progress);
    }

    private IAnimClose animClose;
    private boolean enableGestureClose = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public BaseAnimCloseViewPager(Context context) {
        super(context);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiAnimClose(IAnimClose animClose) {
        this.animClose = animClose;
    }

    public void setEnableGestureClose(boolean enable) {
        this.enableGestureClose = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableGestureClose && currentShowView != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getRawY() - downY;
                if (dy > 0 && dy > 2 * Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                    if (animClose != null) {
                        animClose.onStart();
                    }
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        int height = Math.max(1, getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                currentShowView.setTranslationY(dy);
                if (animClose != null) {
                    animClose.onAnimProgress(1f - Math.min(1f, dy / height));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > height / 4f && animClose != null) {
                    animClose.onClose(currentShowView);
                } else {
                    currentShowView.setTranslationY(0);
                    if (animClose != null) {
                        animClose.onAnimProgress(1f);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
