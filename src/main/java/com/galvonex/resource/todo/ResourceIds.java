package com.galvonex.resource.todo;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    /**
     * Private, so the holder cannot be created from outside; its ids are reached only through the
     * static nested classes.
     */
    private ResourceIds() {
    }

    /**
     * white is the app's own R.color.white, not android.R.color.white. tt_00c00e is the same entry
     * as the lib ResourceIds.color field of that name.
     */
    public static final class ColorRes {
        public static final int tt_00c00e = R.color.tt_00c00e;
        public static final int white = R.color.white;
        public static final int todo_notice_line = R.color.todo_notice_line;
    }

    /**
     * Drawable ids; setImageResource or setBackgroundResource loads the drawable from one.
     */
    public static final class DrawableRes {
        public static final int oppo_btn_selector = R.drawable.oppo_btn_selector;
        public static final int todo_selector_ic_positive_sequence = R.drawable.todo_selector_ic_positive_sequence;
        public static final int todo_selector_ic_reverse_order = R.drawable.todo_selector_ic_reverse_order;
        public static final int todo_tag_selected_bg = R.drawable.todo_tag_selected_bg;
    }

    /**
     * View ids from several layouts. listView, textView and progressBar are app-defined ids in
     * R.id, not the android.R.id ones. The numbered groups, tv_todo_notice_ctrl_text1 to 4 and
     * v_divide_2 to 4, are separate ids, so each needs its own field.
     */
    public static final class IdRes {
        public static final int common_nodata_view = R.id.common_nodata_view;
        public static final int common_nodata_view_tips = R.id.common_nodata_view_tips;
        public static final int searching_progress = R.id.searching_progress;
        public static final int bottom_tv_bath_agree = R.id.bottom_tv_bath_agree;
        public static final int item_todo_tv_content = R.id.item_todo_tv_content;
        public static final int iv_item_control_right = R.id.iv_item_control_right;
        public static final int listView = R.id.listView;
        public static final int order_by_time = R.id.order_by_time;
        public static final int progressBar = R.id.progressBar;
        public static final int ptr_layout = R.id.ptr_layout;
        public static final int search_head = R.id.search_head;
        public static final int search_head_root = R.id.search_head_root;
        public static final int textView = R.id.textView;
        public static final int todo_checkbox_bottom = R.id.todo_checkbox_bottom;
        public static final int todo_checked_num_tv = R.id.todo_checked_num_tv;
        public static final int todo_fragment_fast_operation_layout = R.id.todo_fragment_fast_operation_layout;
        public static final int todo_ic_order = R.id.todo_ic_order;
        public static final int todo_notice_control_content = R.id.todo_notice_control_content;
        public static final int todo_search_hint = R.id.todo_search_hint;
        public static final int todonotice_batch = R.id.todonotice_batch;
        public static final int todonotice_onekey = R.id.todonotice_onekey;
        public static final int tv_item_todo_time = R.id.tv_item_todo_time;
        public static final int tv_item_todo_title = R.id.tv_item_todo_title;
        public static final int tv_todo_notice_ctrl_text1 = R.id.tv_todo_notice_ctrl_text1;
        public static final int tv_todo_notice_ctrl_text2 = R.id.tv_todo_notice_ctrl_text2;
        public static final int tv_todo_notice_ctrl_text3 = R.id.tv_todo_notice_ctrl_text3;
        public static final int tv_todo_notice_ctrl_text4 = R.id.tv_todo_notice_ctrl_text4;
        public static final int v_divide_2 = R.id.v_divide_2;
        public static final int v_divide_3 = R.id.v_divide_3;
        public static final int v_divide_4 = R.id.v_divide_4;
    }

    /**
     * Layout ids for setContentView, a LayoutInflater or a list footer; the id alone inflates
     * nothing.
     */
    public static final class LayoutRes {
        public static final int todo_fag_notice = R.layout.todo_fag_notice;
        public static final int todo_later_footer_view = R.layout.todo_later_footer_view;
        public static final int todo_loading_footer = R.layout.todo_loading_footer;
        public static final int todo_notice_msg_ctrl_dlg = R.layout.todo_notice_msg_ctrl_dlg;
        public static final int todo_notice_msg_item_3 = R.layout.todo_notice_msg_item_3;
    }

    public static final class StringRes {
        public static final int todo_approval_search_hint_text = R.string.todo_approval_search_hint_text;
        public static final int todo_common_cancel_string = R.string.todo_common_cancel_string;
        public static final int todo_common_confirm_string = R.string.todo_common_confirm_string;
        public static final int todo_later_search_hint_text = R.string.todo_later_search_hint_text;
        public static final int todo_notice_batch_dialog_tips1 = R.string.todo_notice_batch_dialog_tips1;
        public static final int todo_notice_batch_dialog_tips2 = R.string.todo_notice_batch_dialog_tips2;
        public static final int todo_notice_button_all_text = R.string.todo_notice_button_all_text;
        public static final int todo_notice_dialog_notice_tips = R.string.todo_notice_dialog_notice_tips;
        public static final int todo_notice_ignore = R.string.todo_notice_ignore;
        public static final int todo_notice_ignore_all_at_me = R.string.todo_notice_ignore_all_at_me;
        public static final int todo_notice_ignore_all_important_msg = R.string.todo_notice_ignore_all_important_msg;
        public static final int todo_notice_ignore_all_later = R.string.todo_notice_ignore_all_later;
        public static final int todo_notice_ignore_all_notifications = R.string.todo_notice_ignore_all_notifications;
        public static final int todo_notice_item_later = R.string.todo_notice_item_later;
        public static final int todo_notice_nodata_new_universal = R.string.todo_notice_nodata_new_universal;
        public static final int todo_notice_onekey_tips_string_approval = R.string.todo_notice_onekey_tips_string_approval;
        public static final int todo_notice_onekey_tips_string_at_me = R.string.todo_notice_onekey_tips_string_at_me;
        public static final int todo_notice_onekey_tips_string_important_msg = R.string.todo_notice_onekey_tips_string_important_msg;
        public static final int todo_notice_onekey_tips_string_later = R.string.todo_notice_onekey_tips_string_later;
        public static final int todo_notice_onekey_tips_string_notifications = R.string.todo_notice_onekey_tips_string_notifications;
        public static final int todo_notice_toast_tips1 = R.string.todo_notice_toast_tips1;
        public static final int todo_notice_toast_tips2 = R.string.todo_notice_toast_tips2;
        public static final int todo_notice_toast_tips3 = R.string.todo_notice_toast_tips3;
        public static final int todo_notice_toast_tips4 = R.string.todo_notice_toast_tips4;
        public static final int todo_notifications_search_hint_text = R.string.todo_notifications_search_hint_text;
        public static final int todo_processed_search_hint_text = R.string.todo_processed_search_hint_text;
        public static final int todonotice_track_solving = R.string.todonotice_track_solving;
    }

    /**
     * A style id, given whole to APIs that take a style resource. It is not an index like the
     * styleable fields in the lib ResourceIds.
     */
    public static final class StyleRes {
        public static final int todo_popwin_anim_style = R.style.todo_popwin_anim_style;
    }
}
