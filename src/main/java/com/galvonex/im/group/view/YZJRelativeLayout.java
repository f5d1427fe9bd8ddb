package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The view behind the group list's first header, which the list can pull out of sight (a negative
 * top margin) and bring back.
 */
public class YZJRelativeLayout extends RelativeLayout {

    public YZJRelativeLayout(Context context) {
        super(context);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
