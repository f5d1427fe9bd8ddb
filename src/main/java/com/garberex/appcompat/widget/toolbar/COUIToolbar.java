package com.garberex.appcompat.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * A toolbar that can show its title centred; its action menu lays itself out by that style.
 */
public class COUIToolbar extends Toolbar {

    private boolean mIsTitleCenterStyle;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsTitleCenterStyle() {
        return mIsTitleCenterStyle;
    }

    public void setIsTitleCenterStyle(boolean isTitleCenterStyle) {
        mIsTitleCenterStyle = isTitleCenterStyle;
        requestLayout();
    }
}
