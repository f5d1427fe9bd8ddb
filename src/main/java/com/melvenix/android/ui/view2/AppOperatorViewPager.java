/*
 * A ViewPager whose swiping can be switched off at runtime.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AppOperatorViewPager extends ViewPager {

    private boolean canSlide = true;

    public AppOperatorViewPager(Context context) {
        super(context);
    }

    public AppOperatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With canSlide false, both the touch and intercept methods return false, so swipes
        // neither move pages nor take events from child views. setCurrentItem can still change
        // pages from code.
        return canSlide && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSlide && super.onInterceptTouchEvent(ev);
    }
    
    /**
     * 设置是否可以滑动
     * @param canSlide
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }
}
