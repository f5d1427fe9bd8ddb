package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The group (conversation) list. It may hold a header layout that was moved out of sight by a
 * negative top margin; restoreHeader brings it back.
 */
public class YZJListView extends ListView {

    private YZJRelativeLayout headerLayout;

    public YZJListView(Context context) {
        super(context);
    }

    public YZJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZJListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** null: the list has no such header. */
    public void setYZJRelativeLayout(YZJRelativeLayout layout) {
        this.headerLayout = layout;
    }

    /** Puts the header layout back at its place (top margin 0). */
    public void restoreHeader() {
        if (headerLayout == null || !(headerLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
        params.topMargin = 0;
        headerLayout.setLayoutParams(params);
    }
}
