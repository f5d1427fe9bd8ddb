/*
 * Stand-in for the pager of the app's PhotoView copy (com.github.chrisbanes.photoview), which the
 * registry does not serve: a ViewPager that knows which page view is shown, so that a gesture can
 * move it. Only the members the app calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleViewPager extends ViewPager {

    protected View currentShowView;

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentShowView(View view) {
        currentShowView = view;
    }
}
