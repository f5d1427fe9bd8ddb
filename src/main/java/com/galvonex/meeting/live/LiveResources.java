/*
 * Copies resource ids from com.alnedex.im.R into static int fields, grouped into nested classes,
 * so that meeting code can name them through this class. There are two groupings: the
 * Live-prefixed classes, and lowercase classes that match R's own inner class names, so that
 * LiveResources.color.x reads like R.color.x. A few names appear in both groupings, assigned from
 * the same R field and so holding the same id. The class has no methods. Each nested class's
 * fields are set when that nested class is first initialized, and each holds exactly the value of
 * the R field it copies.
 */
package com.galvonex.meeting.live;

import com.alnedex.im.R;

/**
 * The ids of the resources that the code importing this class uses, grouped by type.
 */
public final class LiveResources {

    /**
     * The private constructor allows no instances; only the static nested classes are used.
     */
    private LiveResources() {
    }

    /**
     * Holds R.color ids, not colour values. They must be resolved through the Resources or
     * ContextCompat.getColor to get an actual colour. meeting_divider and meeting_f59c25 are also
     * in the lowercase color class, taken from the same R fields, so either path gives the same
     * id.
     */
    public static final class LiveColors {
        public static final int fc1 = R.color.fc1;
        public static final int fc14 = R.color.fc14;
        public static final int fc6_70 = R.color.fc6_70;
        public static final int fcu5 = R.color.fcu5;
        public static final int meeting_01dbca_ys1 = R.color.meeting_01dbca_ys1;
        public static final int meeting_13bbad = R.color.meeting_13bbad;
        public static final int meeting_b3b7b9_ys2 = R.color.meeting_b3b7b9_ys2;
        public static final int meeting_divider = R.color.meeting_divider;
        public static final int meeting_f59c25 = R.color.meeting_f59c25;
    }

    /**
     * Holds R.dimen ids. A size in pixels comes only from resolving them through Resources, for
     * example with getDimensionPixelSize. meeting_dp_16 and meeting_dp_divider also sit in the
     * lowercase dimen class with identical values.
     */
    public static final class LiveDimens {
        public static final int meeting_dp_0 = R.dimen.meeting_dp_0;
        public static final int meeting_dp_16 = R.dimen.meeting_dp_16;
        public static final int meeting_dp_56 = R.dimen.meeting_dp_56;
        public static final int meeting_dp_60 = R.dimen.meeting_dp_60;
        public static final int meeting_dp_8 = R.dimen.meeting_dp_8;
        public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
    }

    /**
     * These are R.drawable ids, the same R inner class that LiveVectors and drawable read from.
     * The split into icons and vectors is made only by these holder classes, not by R.
     */
    public static final class LiveIcons {
        public static final int meeting_func_close = R.drawable.meeting_func_close;
        public static final int meeting_invite_call = R.drawable.meeting_invite_call;
        public static final int meeting_live_create_mic_off = R.drawable.meeting_live_create_mic_off;
        public static final int meeting_live_create_mic_on = R.drawable.meeting_live_create_mic_on;
        public static final int meeting_live_end = R.drawable.meeting_live_end;
        public static final int meeting_remove = R.drawable.meeting_remove;
        public static final int meeting_room_tip_live = R.drawable.meeting_room_tip_live;
        public static final int meeting_window_screen_down = R.drawable.meeting_window_screen_down;
    }

    /**
     * Holds R.id view ids for findViewById. An id finds a view only inside a hierarchy whose
     * layout declares it, so each constant is useful only with the layout that contains that view.
     */
    public static final class LiveIds {
        public static final int corefoundation_dialog_left = R.id.corefoundation_dialog_left;
        public static final int corefoundation_dialog_right = R.id.corefoundation_dialog_right;
        public static final int corefoundation_dialog_title = R.id.corefoundation_dialog_title;
        public static final int corefoundation_dialog_vs = R.id.corefoundation_dialog_vs;
        public static final int meeting_act_all_ltl = R.id.meeting_act_all_ltl;
        public static final int meeting_act_all_vp = R.id.meeting_act_all_vp;
        public static final int meeting_act_live_vs_create = R.id.meeting_act_live_vs_create;
        public static final int meeting_adapter_msg_iv = R.id.meeting_adapter_msg_iv;
        public static final int meeting_adapter_msg_tv = R.id.meeting_adapter_msg_tv;
        public static final int meeting_dialog_share_cancel = R.id.meeting_dialog_share_cancel;
        public static final int meeting_dialog_share_rv = R.id.meeting_dialog_share_rv;
        public static final int meeting_fra_live_main_vs = R.id.meeting_fra_live_main_vs;
        /**
         * This is the R.id value. LiveLayouts.meeting_fra_rv has the same name but comes from
         * R.layout, and the two ids are not interchangeable.
         */
        public static final int meeting_fra_rv = R.id.meeting_fra_rv;
        public static final int meeting_item_member_action = R.id.meeting_item_member_action;
        public static final int meeting_item_member_avatar = R.id.meeting_item_member_avatar;
        public static final int meeting_item_member_avatar_foreground = R.id.meeting_item_member_avatar_foreground;
        public static final int meeting_item_member_name = R.id.meeting_item_member_name;
        public static final int meeting_item_share_icon = R.id.meeting_item_share_icon;
        public static final int meeting_item_share_name = R.id.meeting_item_share_name;
        public static final int meeting_ly_live_sub_anim = R.id.meeting_ly_live_sub_anim;
        public static final int meeting_ly_live_sub_avatar = R.id.meeting_ly_live_sub_avatar;
        public static final int meeting_ly_live_sub_creator = R.id.meeting_ly_live_sub_creator;
        public static final int meeting_ly_live_sub_root = R.id.meeting_ly_live_sub_root;
        public static final int meeting_vs_live_create_camera = R.id.meeting_vs_live_create_camera;
        public static final int meeting_vs_live_create_close = R.id.meeting_vs_live_create_close;
        public static final int meeting_vs_live_create_count = R.id.meeting_vs_live_create_count;
        public static final int meeting_vs_live_create_cover = R.id.meeting_vs_live_create_cover;
        public static final int meeting_vs_live_create_et = R.id.meeting_vs_live_create_et;
        public static final int meeting_vs_live_create_ly_content = R.id.meeting_vs_live_create_ly_content;
        public static final int meeting_vs_live_create_mic = R.id.meeting_vs_live_create_mic;
        public static final int meeting_vs_live_create_submit = R.id.meeting_vs_live_create_submit;
        public static final int meeting_vs_live_end_num = R.id.meeting_vs_live_end_num;
        public static final int meeting_vs_live_end_time = R.id.meeting_vs_live_end_time;
        public static final int meeting_window_screen_dialog_container = R.id.meeting_window_screen_dialog_container;
        public static final int meeting_window_screen_icon = R.id.meeting_window_screen_icon;
    }

    /**
     * Holds R.layout ids for inflating or for setContentView.
     */
    public static final class LiveLayouts {
        public static final int corefoundation_dialog_select_double = R.layout.corefoundation_dialog_select_double;
        public static final int meeting_act_all = R.layout.meeting_act_all;
        public static final int meeting_dialog_share = R.layout.meeting_dialog_share;
        /**
         * This is a layout id, not the view id of the same name in LiveIds.
         */
        public static final int meeting_fra_rv = R.layout.meeting_fra_rv;
        public static final int meeting_item_member = R.layout.meeting_item_member;
        public static final int meeting_item_msg = R.layout.meeting_item_msg;
        public static final int meeting_item_share = R.layout.meeting_item_share;
        public static final int meeting_ly_live_sub = R.layout.meeting_ly_live_sub;
        public static final int meeting_vs_live_end = R.layout.meeting_vs_live_end;
        public static final int meeting_window_screen = R.layout.meeting_window_screen;
        public static final int meeting_window_screen_dialog = R.layout.meeting_window_screen_dialog;
    }

    /**
     * Holds R.string ids. Text comes from resolving them, for example through getString or
     * ResourceUtils.getStringById as other meeting code does.
     */
    public static final class LiveStrings {
        public static final int meeting_av_toast_invite_again_success = R.string.meeting_av_toast_invite_again_success;
        public static final int meeting_banner_content_single_live_unit = R.string.meeting_banner_content_single_live_unit;
        public static final int meeting_create = R.string.meeting_create;
        public static final int meeting_creator = R.string.meeting_creator;
        public static final int meeting_dialog_format_invite_again = R.string.meeting_dialog_format_invite_again;
        public static final int meeting_dialog_format_remove = R.string.meeting_dialog_format_remove;
        public static final int meeting_dialog_remove_tip = R.string.meeting_dialog_remove_tip;
        public static final int meeting_end_format_num = R.string.meeting_end_format_num;
        public static final int meeting_join = R.string.meeting_join;
        /**
         * The ten fields numbered 0 to 9 are separate constants with no array over them, so code
         * that picks one by a number has to map the number to a field itself.
         */
        public static final int meeting_like_0 = R.string.meeting_like_0;
        public static final int meeting_like_1 = R.string.meeting_like_1;
        public static final int meeting_like_2 = R.string.meeting_like_2;
        public static final int meeting_like_3 = R.string.meeting_like_3;
        public static final int meeting_like_4 = R.string.meeting_like_4;
        public static final int meeting_like_5 = R.string.meeting_like_5;
        public static final int meeting_like_6 = R.string.meeting_like_6;
        public static final int meeting_like_7 = R.string.meeting_like_7;
        public static final int meeting_like_8 = R.string.meeting_like_8;
        public static final int meeting_like_9 = R.string.meeting_like_9;
        public static final int meeting_live = R.string.meeting_live;
        public static final int meeting_me = R.string.meeting_me;
        public static final int meeting_msg_close_screen = R.string.meeting_msg_close_screen;
        public static final int meeting_msg_format_like = R.string.meeting_msg_format_like;
        public static final int meeting_msg_format_master = R.string.meeting_msg_format_master;
        public static final int meeting_msg_format_member = R.string.meeting_msg_format_member;
        public static final int meeting_msg_format_off_mic = R.string.meeting_msg_format_off_mic;
        public static final int meeting_msg_format_text = R.string.meeting_msg_format_text;
        public static final int meeting_msg_member_in = R.string.meeting_msg_member_in;
        public static final int meeting_msg_off_mic = R.string.meeting_msg_off_mic;
        public static final int meeting_msg_open_screen = R.string.meeting_msg_open_screen;
        public static final int meeting_msg_request_mic = R.string.meeting_msg_request_mic;
        public static final int meeting_msg_reset_master = R.string.meeting_msg_reset_master;
        public static final int meeting_msg_sys_notice = R.string.meeting_msg_sys_notice;
        public static final int meeting_online_format_invited = R.string.meeting_online_format_invited;
        public static final int meeting_online_format_now = R.string.meeting_online_format_now;
        public static final int meeting_online_invite = R.string.meeting_online_invite;
        public static final int meeting_online_invited = R.string.meeting_online_invited;
        public static final int meeting_online_now = R.string.meeting_online_now;
        public static final int meeting_online_title = R.string.meeting_online_title;
        public static final int meeting_request_format_conflict = R.string.meeting_request_format_conflict;
        public static final int meeting_request_format_loading = R.string.meeting_request_format_loading;
        public static final int meeting_request_mic_format_time = R.string.meeting_request_mic_format_time;
        public static final int meeting_screen_asked_down = R.string.meeting_screen_asked_down;
        public static final int meeting_screen_change_master = R.string.meeting_screen_change_master;
        public static final int meeting_screen_close_commit = R.string.meeting_screen_close_commit;
        public static final int meeting_screen_close_title = R.string.meeting_screen_close_title;
        public static final int meeting_screen_sharer = R.string.meeting_screen_sharer;
        public static final int meeting_tip_copy_success = R.string.meeting_tip_copy_success;
        public static final int meeting_tip_format_busy = R.string.meeting_tip_format_busy;
        public static final int meeting_tip_format_out_of_connect = R.string.meeting_tip_format_out_of_connect;
        public static final int meeting_you = R.string.meeting_you;
    }

    /**
     * Holds R.style ids, for passing wherever a style resource id is expected.
     */
    public static final class LiveStyles {
        public static final int MeetingOnlineTabText = R.style.MeetingOnlineTabText;
        public static final int MeetingOnlineTabTextUnselected = R.style.MeetingOnlineTabTextUnselected;
    }

    /**
     * These are also R.drawable ids. common_img_people here equals drawable.common_img_people,
     * since both are assigned from the same R field.
     */
    public static final class LiveVectors {
        public static final int common_img_people = R.drawable.common_img_people;
        public static final int meeting_window_screen_tran = R.drawable.meeting_window_screen_tran;
        public static final int vector_drawable_meeting_live_message_tip = R.drawable.vector_drawable_meeting_live_message_tip;
    }

    /**
     * The lowercase groups mirror R's inner class names. Some entries repeat ones in the
     * Live-prefixed classes, such as meeting_divider and meeting_f59c25 in LiveColors.
     */
    public static final class color {
        public static final int meeting_01dbca_ys1_20 = R.color.meeting_01dbca_ys1_20;
        public static final int meeting_1d1d1d_ys8 = R.color.meeting_1d1d1d_ys8;
        public static final int meeting_768893_ys9 = R.color.meeting_768893_ys9;
        public static final int meeting_divider = R.color.meeting_divider;
        public static final int meeting_e6e8ee = R.color.meeting_e6e8ee;
        public static final int meeting_f59c25 = R.color.meeting_f59c25;
    }

    /**
     * meeting_dp_16 and meeting_dp_divider repeat LiveDimens and hold the same ids.
     */
    public static final class dimen {
        public static final int meeting_dp_16 = R.dimen.meeting_dp_16;
        public static final int meeting_dp_24 = R.dimen.meeting_dp_24;
        public static final int meeting_dp_64 = R.dimen.meeting_dp_64;
        public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
        public static final int meeting_mic_connect_dialog_horizontal_margin = R.dimen.meeting_mic_connect_dialog_horizontal_margin;
        public static final int meeting_mic_connect_dialog_vertical_margin = R.dimen.meeting_mic_connect_dialog_vertical_margin;
        public static final int meeting_sp_12_zt6 = R.dimen.meeting_sp_12_zt6;
    }

    /**
     * Holds a single entry, also available as LiveVectors.common_img_people.
     */
    public static final class drawable {
        public static final int common_img_people = R.drawable.common_img_people;
    }

    /**
     * Further R.id view ids, kept apart from LiveIds. Like those, each one finds a view only
     * within a layout that declares it.
     */
    public static final class id {
        public static final int meeting_act_invite_connect_empty = R.id.meeting_act_invite_connect_empty;
        public static final int meeting_act_invite_connect_ly_content = R.id.meeting_act_invite_connect_ly_content;
        public static final int meeting_act_invite_connect_rv_normal = R.id.meeting_act_invite_connect_rv_normal;
        public static final int meeting_act_invite_connect_rv_selected = R.id.meeting_act_invite_connect_rv_selected;
        public static final int meeting_act_invite_connect_rv_submit = R.id.meeting_act_invite_connect_rv_submit;
        public static final int meeting_dialog_mic_manager_empty = R.id.meeting_dialog_mic_manager_empty;
        public static final int meeting_dialog_mic_manager_invite = R.id.meeting_dialog_mic_manager_invite;
        public static final int meeting_dialog_mic_manager_rv = R.id.meeting_dialog_mic_manager_rv;
        public static final int meeting_item_invite_connect = R.id.meeting_item_invite_connect;
        public static final int meeting_item_invite_connect_avatar = R.id.meeting_item_invite_connect_avatar;
        public static final int meeting_item_invite_connect_name = R.id.meeting_item_invite_connect_name;
        public static final int meeting_item_invite_connect_select = R.id.meeting_item_invite_connect_select;
        public static final int meeting_item_invite_connect_selected_avatar = R.id.meeting_item_invite_connect_selected_avatar;
        public static final int meeting_item_mic_manager_action = R.id.meeting_item_mic_manager_action;
        public static final int meeting_item_mic_manager_avatar = R.id.meeting_item_mic_manager_avatar;
        public static final int meeting_item_mic_manager_ly_request = R.id.meeting_item_mic_manager_ly_request;
        public static final int meeting_item_mic_manager_name = R.id.meeting_item_mic_manager_name;
        public static final int meeting_item_mic_manager_status = R.id.meeting_item_mic_manager_status;
        public static final int meeting_live_dialog_select_mic_cancel = R.id.meeting_live_dialog_select_mic_cancel;
        public static final int meeting_live_dialog_select_mic_cut = R.id.meeting_live_dialog_select_mic_cut;
        public static final int meeting_live_dialog_select_mic_disconnect = R.id.meeting_live_dialog_select_mic_disconnect;
        public static final int meeting_live_dialog_select_mic_divider = R.id.meeting_live_dialog_select_mic_divider;
        public static final int meeting_ly_function_icon = R.id.meeting_ly_function_icon;
        public static final int meeting_ly_function_iv = R.id.meeting_ly_function_iv;
        public static final int meeting_ly_function_progress = R.id.meeting_ly_function_progress;
        public static final int meeting_ly_function_progress_cpv = R.id.meeting_ly_function_progress_cpv;
        public static final int meeting_ly_function_progress_text = R.id.meeting_ly_function_progress_text;
        public static final int meeting_ly_function_text = R.id.meeting_ly_function_text;
        public static final int meeting_ly_function_tip = R.id.meeting_ly_function_tip;
        public static final int meeting_ly_function_vs_iv = R.id.meeting_ly_function_vs_iv;
        public static final int meeting_ly_function_vs_progress = R.id.meeting_ly_function_vs_progress;
        public static final int meeting_ly_function_vs_tip = R.id.meeting_ly_function_vs_tip;
    }

    /**
     * Further R.layout ids, kept apart from LiveLayouts.
     */
    public static final class layout {
        public static final int meeting_act_invite_connect = R.layout.meeting_act_invite_connect;
        public static final int meeting_dialog_mic_manager = R.layout.meeting_dialog_mic_manager;
        public static final int meeting_item_invite_connect = R.layout.meeting_item_invite_connect;
        public static final int meeting_item_invite_connect_header = R.layout.meeting_item_invite_connect_header;
        public static final int meeting_item_invite_connect_selected = R.layout.meeting_item_invite_connect_selected;
        public static final int meeting_item_mic_manager = R.layout.meeting_item_mic_manager;
        public static final int meeting_live_dialog_select_mic = R.layout.meeting_live_dialog_select_mic;
        public static final int meeting_ly_function = R.layout.meeting_ly_function;
    }

    /**
     * Further R.string ids, kept apart from LiveStrings, and resolved the same way.
     */
    public static final class string {
        public static final int meeting_invite_connect_format_submit = R.string.meeting_invite_connect_format_submit;
        public static final int meeting_invite_connect_title = R.string.meeting_invite_connect_title;
        public static final int meeting_mic_manager_connected = R.string.meeting_mic_manager_connected;
        public static final int meeting_mic_manager_disconnect = R.string.meeting_mic_manager_disconnect;
        public static final int meeting_mic_manager_ignore = R.string.meeting_mic_manager_ignore;
        public static final int meeting_mic_manager_over = R.string.meeting_mic_manager_over;
        public static final int meeting_mic_manager_request = R.string.meeting_mic_manager_request;
        public static final int meeting_mic_manager_requesting = R.string.meeting_mic_manager_requesting;
    }

    /**
     * Mirrors R.styleable, which holds an int array of attribute ids and one int index per
     * attribute. The array is passed to obtainStyledAttributes, and the index constants select
     * values from the TypedArray it returns.
     */
    public static final class styleable {
        /**
         * The assignment copies the reference, so this field is the same array object as
         * R.styleable.LiveFunction. final fixes only the reference, and the elements are shared
         * with R.
         */
        public static final int[] LiveFunction = R.styleable.LiveFunction;
        /**
         * This and the next two fields are positions within the LiveFunction array. They are
         * meaningful only for a TypedArray obtained with that same array.
         */
        public static final int LiveFunction_mf_icon = R.styleable.LiveFunction_mf_icon;
        public static final int LiveFunction_mf_init = R.styleable.LiveFunction_mf_init;
        public static final int LiveFunction_mf_text = R.styleable.LiveFunction_mf_text;
    }
}
