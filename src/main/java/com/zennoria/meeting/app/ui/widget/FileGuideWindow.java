/*
 * Guide popup for files: it uses the file guide layout and stretches across the full width of its
 * parent.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.zennoria.meeting.app.R;

public class FileGuideWindow extends AbsGuideWindow {
    public FileGuideWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meeting_window_guide_file;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
