/*
 * Supplies AbsGuideWindow with the rotate guide layout and asks for a window width that wraps its
 * content.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.view.WindowManager;

import com.zennoria.meeting.app.R2;

public class RotateGuideWindow extends AbsGuideWindow {

    public RotateGuideWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.meeting_window_guide_rotate;
    }

    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
