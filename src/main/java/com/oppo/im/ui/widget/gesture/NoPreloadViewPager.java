package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the gesture-setting steps. The steps are changed by the screen (setCurrentItem), so the
 * pager keeps no page beyond the one next to the current one (ViewPager's least offscreen limit).
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context) {
        super(context);
        setOffscreenPageLimit(1);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
    }
}
