/*
 * Re-exports R ids in two naming styles: ColorRes, DimenRes, IdRes, LayoutRes and StringRes, and
 * the lowercase anim, color, drawable, id, layout and string classes that mirror R's inner
 * classes. Both groups read the same R, so a color resolves the same whether it sits in ColorRes
 * or in color. fc1 here is the same R.color entry as fc1 in the lib ResourceIds. The fields only
 * copy ids; nothing is loaded until a caller passes one to a Resources or view API.
 */
package com.galvonex.res.module;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private, so the holder cannot be created from outside; only its static nested classes are
     * used.
     */
    private ResourceIds() {
    }

    /**
     * Both fields come from R.color, as theme_fc18 in the lowercase color class does; the split
     * into two classes changes no value.
     */
    public static final class ColorRes {
        public static final int dividing_line = R.color.dividing_line;
        public static final int fc1 = R.color.fc1;
    }

    /**
     * Dimension ids, not sizes. Resources.getDimension or getDimensionPixelSize turns one into
     * pixels for the current screen density.
     */
    public static final class DimenRes {
        public static final int dp36 = R.dimen.dp36;
        public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
    }

    /**
     * View ids; findViewById returns null for one that is not in the layout it searches.
     */
    public static final class IdRes {
        public static final int item_portal_name = R.id.item_portal_name;
        public static final int item_portal_selected = R.id.item_portal_selected;
        public static final int window_portal_root = R.id.window_portal_root;
        public static final int window_portal_rv = R.id.window_portal_rv;
    }

    /**
     * Layout ids for setContentView or a LayoutInflater; the id alone inflates nothing.
     */
    public static final class LayoutRes {
        public static final int item_portal = R.layout.item_portal;
        public static final int window_portal_later = R.layout.window_portal_later;
    }

    public static final class StringRes {
        public static final int todo_notice_nodata_approvals = R.string.todo_notice_nodata_approvals;
        public static final int todo_notice_nodata_at_me = R.string.todo_notice_nodata_at_me;
        public static final int todo_notice_nodata_later = R.string.todo_notice_nodata_later;
        public static final int todo_notice_nodata_notifications = R.string.todo_notice_nodata_notifications;
        public static final int todo_notice_nodata_processed = R.string.todo_notice_nodata_processed;
        public static final int todo_notice_tag_all = R.string.todo_notice_tag_all;
        public static final int todo_notice_toast_tips5 = R.string.todo_notice_toast_tips5;
        public static final int todo_notice_toast_tips6 = R.string.todo_notice_toast_tips6;
        public static final int todo_tab_title_approvals = R.string.todo_tab_title_approvals;
        public static final int todo_tab_title_at_me = R.string.todo_tab_title_at_me;
        public static final int todo_tab_title_important_msgs = R.string.todo_tab_title_important_msgs;
        public static final int todo_tab_title_later = R.string.todo_tab_title_later;
        public static final int todo_tab_title_notifications = R.string.todo_tab_title_notifications;
        public static final int todo_tab_title_processed = R.string.todo_tab_title_processed;
    }

    /**
     * Ids of animation resources, not Animation objects. Loading one takes
     * AnimationUtils.loadAnimation or an API that accepts the id.
     */
    public static final class anim {
        public static final int hold = R.anim.hold;
        public static final int out_anim = R.anim.out_anim;
    }

    /**
     * A lowercase twin of ColorRes; it reads R.color in the same way.
     */
    public static final class color {
        public static final int theme_fc18 = R.color.theme_fc18;
    }

    /**
     * Drawable ids; setImageResource, setBackgroundResource or ContextCompat.getDrawable loads the
     * drawable from one.
     */
    public static final class drawable {
        public static final int common_select_check = R.drawable.common_select_check;
        public static final int common_select_uncheck = R.drawable.common_select_uncheck;
    }

    /**
     * These view ids come from R.id, so divider here is the app's own id and not one from
     * android.R.
     */
    public static final class id {
        public static final int tv_select_all = R.id.tv_select_all;
        public static final int tv_clear = R.id.tv_clear;
        public static final int tv_bottom_title = R.id.tv_bottom_title;
        public static final int rvDownloadFileList = R.id.rvDownloadFileList;
        public static final int divider = R.id.divider;
        public static final int ivCheck = R.id.ivCheck;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_select = R.id.iv_select;
        public static final int ll_empty = R.id.ll_empty;
        public static final int rl_top_bar = R.id.rl_top_bar;
        public static final int tv_title = R.id.tv_title;
        public static final int rl_bottom_bar = R.id.rl_bottom_bar;
    }

    /**
     * Layout ids for setContentView or a LayoutInflater.
     */
    public static final class layout {
        public static final int act_storage_manage = R.layout.act_storage_manage;
        public static final int act_file_store = R.layout.act_file_store;
        public static final int act_file_explorer = R.layout.act_file_explorer;
        public static final int item_open_mode_select = R.layout.item_open_mode_select;
    }

    /**
     * String ids from R.string; a caller resolves them with getString, which also takes format
     * arguments if the string has any.
     */
    public static final class string {
        public static final int fm_select_file_format = R.string.fm_select_file_format;
        public static final int fm_file_cache_delete = R.string.fm_file_cache_delete;
        public static final int fe_file_amount_over_limit = R.string.fe_file_amount_over_limit;
        public static final int fe_file_length_over_limit = R.string.fe_file_length_over_limit;
    }
}
