/*
 * Linear layout that inflates the shared empty-data content into itself and arranges it
 * vertically, centred horizontally. Each constructor goes through the same setup.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zennoria.meeting.app.R;

public class EmptyDataLayout extends LinearLayout {
    public EmptyDataLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Any attributes are passed in but not read here. Gravity and orientation are set in code
     * after inflation.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meeting_ly_empty, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
    }
}
