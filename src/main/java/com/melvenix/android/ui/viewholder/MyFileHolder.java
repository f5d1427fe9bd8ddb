package com.melvenix.android.ui.viewholder;

import com.melvenix.android.ui.activity.MyFileActivity;

/**
 * The file screen's panel under the name MyFileActivity uses: the recent-files panel.
 */
public class MyFileHolder extends MyFileRecentViewHolder {

    public MyFileHolder(MyFileActivity activity) {
        super(activity);
    }
}
