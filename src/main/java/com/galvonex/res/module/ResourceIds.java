package com.galvonex.res.module;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ColorRes {
        public static final int dividing_line = R.color.dividing_line;
        public static final int fc1 = R.color.fc1;
    }

    public static final class DimenRes {
        public static final int dp36 = R.dimen.dp36;
        public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
    }

    public static final class IdRes {
        public static final int item_portal_name = R.id.item_portal_name;
        public static final int item_portal_selected = R.id.item_portal_selected;
        public static final int window_portal_root = R.id.window_portal_root;
        public static final int window_portal_rv = R.id.window_portal_rv;
    }

    public static final class LayoutRes {
        public static final int item_portal = R.layout.item_portal;
    }

    public static final class StringRes {
        public static final int todo_notice_tag_all = R.string.todo_notice_tag_all;
        public static final int todo_notice_toast_tips5 = R.string.todo_notice_toast_tips5;
        public static final int todo_notice_toast_tips6 = R.string.todo_notice_toast_tips6;
    }

    public static final class anim {
        public static final int hold = R.anim.hold;
    }

    public static final class color {
        public static final int theme_fc18 = R.color.theme_fc18;
    }

    public static final class drawable {
        public static final int common_select_check = R.drawable.common_select_check;
        public static final int common_select_uncheck = R.drawable.common_select_uncheck;
    }

    public static final class id {
        public static final int divider = R.id.divider;
        public static final int ivCheck = R.id.ivCheck;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_icon = R.id.iv_icon;
        public static final int ll_empty = R.id.ll_empty;
        public static final int rl_top_bar = R.id.rl_top_bar;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class layout {
    }

    public static final class string {
    }
}
