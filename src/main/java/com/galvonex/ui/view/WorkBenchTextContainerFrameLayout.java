/*
 * Lets a listener observe and take over vertical drags inside this container.
 * onInterceptTouchEvent records each down and reports onDown and onUp. Once a move passes the slop
 * and is mostly vertical, it reports onScroll and intercepts. From then on onTouchEvent feeds the
 * listener the saved down event once, then a copy of every event. Downs below the cutoff derived
 * from setScrollY are left to the children.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 拦截纵向滑动并把触摸事件转交给监听器的容器
 */
public class WorkBenchTextContainerFrameLayout extends FrameLayout {
    private float mDownX = 0, mDownY = 0;
    private float touchSlop = 0;
    private boolean intercepting = false;
    private TouchListener listener;
    private MotionEvent mDownEvent = null;
    private int mScrollY = 0;

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScrollY(int scrollY) {
        // Only records the value used as the touch cutoff; super is not called, so the view's own
        // scroll offset is unchanged.
        mScrollY = scrollY;
    }

    public interface TouchListener {
        void onScroll(float deltaY);

        void onDown();

        void onUp();

        void onTouchEvent(MotionEvent event);
    }

    public WorkBenchTextContainerFrameLayout(Context context) {
        super(context);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Read on the first event and cached.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (mDownEvent != null) {
                    mDownEvent.recycle();
                    mDownEvent = null;
                }
                // E.g. height 800 and mScrollY 300 skip downs with y above 500, without notifying
                // the listener or saving the event.
                if (getHeight() - mScrollY < mDownY) {
                    return false;
                }
                if (listener != null) {
                    listener.onDown();
                }
                intercepting = false;
                // Kept as a copy, since ev may be reused by the system after dispatch.
                mDownEvent = MotionEvent.obtain(ev);

                break;
            case MotionEvent.ACTION_MOVE:
                // Compares squared distances; with slop 8 the finger must move more than about
                // 11.3px.
                if ((ev.getX() - mDownX) * (ev.getX() - mDownX) + (ev.getY() - mDownY) * (ev.getY() - mDownY)
                        > 2.0f * touchSlop * touchSlop) {

                    // 上下滑动
                    if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                        if (listener != null) {
                            // Positive when the finger moves up.
                            listener.onScroll(mDownY - ev.getY());
                        }
                        intercepting = true;
                    } else {
                        intercepting = false;
                    }
                } else {
                    intercepting = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onUp();
                }
                intercepting = false;
                break;
        }

        boolean res = false;
        if (intercepting) {
            res = true;
        } else {
            res = super.onInterceptTouchEvent(ev);
        }

        return res;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The saved down event is passed once, then dropped so it is not replayed.
        if (listener != null && mDownEvent != null) {
            listener.onTouchEvent(mDownEvent);
            mDownEvent = null;
        }
        if (listener != null) {
            listener.onTouchEvent(MotionEvent.obtain(event));
        }

        // Always consumes, so later events of the gesture keep coming here.
        return true;
    }
}
