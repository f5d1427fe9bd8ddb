package com.galvonex.res.filemanager;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class color {
        public static final int fc6 = R.color.fc6;
    }

    public static final class dimen {
        public static final int common_font_fs1 = R.dimen.common_font_fs1;
    }

    public static final class drawable {
        public static final int selector_nav_btn_close = R.drawable.selector_nav_btn_close;
    }

    public static final class id {
        public static final int btn_right = R.id.btn_right;
        public static final int iv_back = R.id.iv_back;
        public static final int ll_empty = R.id.ll_empty;
        public static final int rl_top_bar = R.id.rl_top_bar;
        public static final int titlebar = R.id.titlebar;
    }

    public static final class string {
        public static final int send = R.string.send;
    }
}
