/*
 * Stand-in for the pager of the app's PhotoView copy (com.github.chrisbanes.photoview), which the
 * registry does not serve: the close-gesture pager, ignoring the pointer-index errors that
 * ViewPager throws while a zoomed page handles a pinch.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends BaseAnimCloseViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
