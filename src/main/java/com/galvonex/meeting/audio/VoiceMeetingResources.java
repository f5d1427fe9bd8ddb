/*
 * Copies resource ids from the app's R into nested classes grouped by type, so meeting code names
 * them through this class. Each constant holds exactly the int of its R field. These are ids, not
 * resources: they must be resolved through a Context or Resources before use. Adding, renaming or
 * removing a resource means changing both the XML and the matching line here.
 */
package com.galvonex.meeting.audio;

import com.alnedex.im.R;

/**
 * The ids of the resources that the code importing this class uses, grouped by type.
 */
public final class VoiceMeetingResources {

    /**
     * No instances; the class only groups constants.
     */
    private VoiceMeetingResources() {
    }

    /**
     * Animation ids. They can be loaded with AnimationUtils.loadAnimation, or passed as enter and
     * exit ids to overridePendingTransition.
     */
    public static final class Anims {
        public static final int agora_bottom_out = R.anim.agora_bottom_out;
        public static final int agora_top_in = R.anim.agora_top_in;
        public static final int bottom_to_top_in = R.anim.bottom_to_top_in;
        public static final int bottom_to_top_out = R.anim.bottom_to_top_out;
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
        public static final int fade_tran_in = R.anim.fade_tran_in;
        public static final int fade_tran_out = R.anim.fade_tran_out;
    }

    /**
     * Colour resource ids, not ARGB values. Passing one straight to setTextColor or
     * setBackgroundColor would paint the id's own bits as a colour, so resolve it first, e.g. with
     * ContextCompat.getColor.
     */
    public static final class Colors {
        public static final int audio_030303 = R.color.audio_030303;
        public static final int bg1 = R.color.bg1;
        public static final int black = R.color.black;
        public static final int dividing_line = R.color.dividing_line;
        public static final int fc1 = R.color.fc1;
        public static final int fc13 = R.color.fc13;
        public static final int fc2 = R.color.fc2;
        public static final int fc4 = R.color.fc4;
        public static final int selector_switch_track_color = R.color.selector_switch_track_color;
        public static final int titlebar_common_background = R.color.titlebar_common_background;
        public static final int transparent = R.color.transparent;
        public static final int voice_color_host_press = R.color.voice_color_host_press;
        public static final int voice_color_normal = R.color.voice_color_normal;
        public static final int voicemeeting_organizer = R.color.voicemeeting_organizer;
    }

    /**
     * Dimension ids. getDimensionPixelSize turns each one into whole pixels for the current screen
     * density.
     */
    public static final class Dimens {
        public static final int agroa_avatar_ring_width = R.dimen.agroa_avatar_ring_width;
        public static final int agroa_mid_avatar_size = R.dimen.agroa_mid_avatar_size;
        public static final int agroa_normal_avatar_size = R.dimen.agroa_normal_avatar_size;
        public static final int common_bg_frame_line = R.dimen.common_bg_frame_line;
    }

    /**
     * Drawable ids, resolved through ContextCompat.getDrawable or passed to setImageResource or
     * setBackgroundResource.
     */
    public static final class Drawables {
        public static final int agora_female_handup = R.drawable.agora_female_handup;
        public static final int common_img_people = R.drawable.common_img_people;
        public static final int agora_female_mute = R.drawable.agora_female_mute;
        public static final int agora_female_speak = R.drawable.agora_female_speak;
        public static final int agora_handup_small = R.drawable.agora_handup_small;
        public static final int agora_host_small_network_bg = R.drawable.agora_host_small_network_bg;
        public static final int agora_host_small_normal_bg = R.drawable.agora_host_small_normal_bg;
        public static final int agora_male_mute = R.drawable.agora_male_mute;
        public static final int agora_male_speak = R.drawable.agora_male_speak;
        public static final int agora_mute_small = R.drawable.agora_mute_small;
        public static final int agora_switch_thumb_bg = R.drawable.agora_switch_thumb_bg;
        public static final int agora_top_big_host_bg = R.drawable.agora_top_big_host_bg;
        public static final int agora_top_big_network_bg = R.drawable.agora_top_big_network_bg;
        public static final int agora_top_big_normal_bg = R.drawable.agora_top_big_normal_bg;
        public static final int animation_voice_meeting_record = R.drawable.animation_voice_meeting_record;
        public static final int ppt_download = R.drawable.ppt_download;
        public static final int ppt_reload = R.drawable.ppt_reload;
        public static final int ppt_small_download = R.drawable.ppt_small_download;
        public static final int ppt_small_reload = R.drawable.ppt_small_reload;
        public static final int selector_agora_handup_off_btn = R.drawable.selector_agora_handup_off_btn;
        public static final int selector_agora_handup_on_btn = R.drawable.selector_agora_handup_on_btn;
        public static final int selector_agora_mute_btn = R.drawable.selector_agora_mute_btn;
        public static final int selector_agora_speaker_off_btn = R.drawable.selector_agora_speaker_off_btn;
        public static final int selector_agora_speaker_on_btn = R.drawable.selector_agora_speaker_on_btn;
        public static final int selector_agora_unmute_btn = R.drawable.selector_agora_unmute_btn;
        public static final int shape_ppt_pic_bg = R.drawable.shape_ppt_pic_bg;
        public static final int vector_drawable_meeting_audio_message_tip = R.drawable.vector_drawable_meeting_audio_message_tip;
        public static final int voice_float_ball = R.drawable.voice_float_ball;
        public static final int voice_float_ball_press = R.drawable.voice_float_ball_press;
    }

    /**
     * This class also holds an R.drawable id, but in its own group, so code looking for
     * meeting_room_tip_audio under Drawables will not find it.
     */
    public static final class Icons {
        public static final int meeting_room_tip_audio = R.drawable.meeting_room_tip_audio;
    }

    /**
     * View ids. findViewById returns null unless the inflated layout declares a view with that id,
     * so moving a view to another layout means checking every lookup of its id.
     */
    public static final class Ids {
        public static final int agora_bottom_textSwitcher = R.id.agora_bottom_textSwitcher;
        public static final int agora_guide_view = R.id.agora_guide_view;
        public static final int agora_guide_view_container = R.id.agora_guide_view_container;
        public static final int agora_host_speakLl = R.id.agora_host_speakLl;
        public static final int agora_host_speak_Tv = R.id.agora_host_speak_Tv;
        public static final int agora_host_speak_sw = R.id.agora_host_speak_sw;
        public static final int agora_inviteIm = R.id.agora_inviteIm;
        public static final int agora_moreIm = R.id.agora_moreIm;
        public static final int agora_moreLl = R.id.agora_moreLl;
        public static final int agora_moreTv = R.id.agora_moreTv;
        public static final int agora_muteIm = R.id.agora_muteIm;
        public static final int agora_muteTv = R.id.agora_muteTv;
        public static final int agora_person_rv = R.id.agora_person_rv;
        public static final int agora_share_Im = R.id.agora_share_Im;
        public static final int agora_share_groupIm = R.id.agora_share_groupIm;
        public static final int agora_speakIm = R.id.agora_speakIm;
        public static final int agora_speakTv = R.id.agora_speakTv;
        public static final int agora_textSwitcher = R.id.agora_textSwitcher;
        public static final int agora_top_hostmode_tv = R.id.agora_top_hostmode_tv;
        public static final int agora_top_tip_right_im = R.id.agora_top_tip_right_im;
        public static final int agora_top_tipbg_tv = R.id.agora_top_tipbg_tv;
        public static final int agora_voice_member_tv = R.id.agora_voice_member_tv;
        public static final int agora_voice_more = R.id.agora_voice_more;
        public static final int agora_voice_num_tv = R.id.agora_voice_num_tv;
        public static final int btn_left = R.id.btn_left;
        public static final int btn_right = R.id.btn_right;
        /**
         * Each numbered id is a separate id, and each must exist in the inflated layout for its
         * own lookup to succeed.
         */
        public static final int cpv_avatar1 = R.id.cpv_avatar1;
        public static final int cpv_avatar2 = R.id.cpv_avatar2;
        public static final int im_close = R.id.im_close;
        public static final int item_agora_person_grid_bv = R.id.item_agora_person_grid_bv;
        public static final int item_agora_person_grid_iv_creator = R.id.item_agora_person_grid_iv_creator;
        public static final int iv_avatar1 = R.id.iv_avatar1;
        public static final int iv_avatar2 = R.id.iv_avatar2;
        public static final int iv_pointer1 = R.id.iv_pointer1;
        public static final int iv_pointer2 = R.id.iv_pointer2;
        public static final int iv_ppt_pic = R.id.iv_ppt_pic;
        public static final int layout_9sec_tip = R.id.layout_9sec_tip;
        public static final int layout_handup_tip = R.id.layout_handup_tip;
        public static final int layout_host_close_tip = R.id.layout_host_close_tip;
        public static final int layout_record_tip = R.id.layout_record_tip;
        public static final int ll_ppt_pic_bg = R.id.ll_ppt_pic_bg;
        public static final int meeting_audio_item_remind_cli = R.id.meeting_audio_item_remind_cli;
        public static final int person_grid_item_avatar = R.id.person_grid_item_avatar;
        public static final int person_grid_item_avatar_foreground = R.id.person_grid_item_avatar_foreground;
        public static final int person_grid_item_avatar_volume_bg = R.id.person_grid_item_avatar_volume_bg;
        public static final int person_grid_item_name = R.id.person_grid_item_name;
        public static final int person_rv = R.id.person_rv;
        public static final int picture_index = R.id.picture_index;
        public static final int picture_rv = R.id.picture_rv;
        public static final int picture_vp = R.id.picture_vp;
        public static final int ppt_back = R.id.ppt_back;
        public static final int ppt_control = R.id.ppt_control;
        public static final int ppt_end = R.id.ppt_end;
        public static final int ppt_guide = R.id.ppt_guide;
        public static final int ppt_rotate = R.id.ppt_rotate;
        public static final int rl_bottom = R.id.rl_bottom;
        public static final int rl_person1 = R.id.rl_person1;
        public static final int rl_person2 = R.id.rl_person2;
        public static final int rl_top = R.id.rl_top;
        public static final int rl_top_banner = R.id.rl_top_banner;
        public static final int rl_top_ppt = R.id.rl_top_ppt;
        public static final int tv_invite_divider = R.id.tv_invite_divider;
        public static final int tv_msg_invite = R.id.tv_msg_invite;
        public static final int tv_phone_invite = R.id.tv_phone_invite;
        public static final int tv_ppt_index = R.id.tv_ppt_index;
        public static final int tv_ppt_share = R.id.tv_ppt_share;
        public static final int tv_tip1 = R.id.tv_tip1;
        public static final int tv_tip2 = R.id.tv_tip2;
        public static final int tv_tip_again = R.id.tv_tip_again;
        public static final int tv_tip_ok = R.id.tv_tip_ok;
        public static final int v_space1 = R.id.v_space1;
        public static final int v_space2 = R.id.v_space2;
        public static final int v_space3 = R.id.v_space3;
        public static final int voice_invite_ly = R.id.voice_invite_ly;
        public static final int voice_meeting_im = R.id.voice_meeting_im;
        public static final int voice_meeting_tv = R.id.voice_meeting_tv;
    }

    /**
     * Layout ids to inflate. The view ids above are only found in a layout that declares them, so
     * editing one of these layouts can break the lookups of those ids.
     */
    public static final class Layouts {
        public static final int dialog_handup_tip = R.layout.dialog_handup_tip;
        public static final int dialog_host_tip = R.layout.dialog_host_tip;
        public static final int dialog_voice_record_tip = R.layout.dialog_voice_record_tip;
        public static final int item_agora_person_grid = R.layout.item_agora_person_grid;
        public static final int meeting_audio_item_remind = R.layout.meeting_audio_item_remind;
        public static final int meeting_ppt_pic_item = R.layout.meeting_ppt_pic_item;
        public static final int meetting_share_ppt_layout = R.layout.meetting_share_ppt_layout;
        public static final int voice_guide_layout = R.layout.voice_guide_layout;
        public static final int voice_meeting_tip = R.layout.voice_meeting_tip;
        public static final int xt_agora_voice_layout = R.layout.xt_agora_voice_layout;
        public static final int xt_voice_remind_layout = R.layout.xt_voice_remind_layout;
    }

    /**
     * String ids, resolved in the current locale. For a string with placeholders the caller
     * supplies the arguments through getString(id, args).
     */
    public static final class Strings {
        public static final int audio_i_know_im = R.string.audio_i_know_im;
        public static final int btn_dialog_cancel = R.string.btn_dialog_cancel;
        public static final int btn_dialog_ok = R.string.btn_dialog_ok;
        public static final int corefoundation_no_system_overlay_permission = R.string.corefoundation_no_system_overlay_permission;
        public static final int corefoundation_open_system_overlay_permission = R.string.corefoundation_open_system_overlay_permission;
        public static final int ext_56 = R.string.ext_56;
        public static final int meeting_audio = R.string.meeting_audio;
        public static final int meeting_audio_jobtitle_undefine = R.string.meeting_audio_jobtitle_undefine;
        public static final int meeting_audio_record_folder = R.string.meeting_audio_record_folder;
        public static final int meeting_audio_record_js_fail = R.string.meeting_audio_record_js_fail;
        public static final int meeting_audio_record_new = R.string.meeting_audio_record_new;
        public static final int meeting_audio_record_new_submit = R.string.meeting_audio_record_new_submit;
        public static final int meeting_banner_content_single_audio_unit = R.string.meeting_banner_content_single_audio_unit;
        public static final int meeting_create = R.string.meeting_create;
        public static final int meeting_create_title_format_audio = R.string.meeting_create_title_format_audio;
        public static final int meeting_join = R.string.meeting_join;
        public static final int meeting_me = R.string.meeting_me;
        public static final int meeting_permission_background_open = R.string.meeting_permission_background_open;
        public static final int meeting_request_format_loading = R.string.meeting_request_format_loading;
        public static final int no_mic_permission = R.string.no_mic_permission;
        public static final int ppt_cancel = R.string.ppt_cancel;
        public static final int ppt_close = R.string.ppt_close;
        public static final int ppt_close_tips = R.string.ppt_close_tips;
        public static final int ppt_convert_faild = R.string.ppt_convert_faild;
        public static final int ppt_converted = R.string.ppt_converted;
        public static final int ppt_converting = R.string.ppt_converting;
        public static final int ppt_creater_sharing = R.string.ppt_creater_sharing;
        public static final int ppt_end = R.string.ppt_end;
        public static final int ppt_end_share_file = R.string.ppt_end_share_file;
        public static final int ppt_later = R.string.ppt_later;
        public static final int ppt_ok = R.string.ppt_ok;
        public static final int ppt_screen_rotate = R.string.ppt_screen_rotate;
        public static final int ppt_share_now = R.string.ppt_share_now;
        public static final int ppt_share_stop = R.string.ppt_share_stop;
        public static final int ppt_share_success = R.string.ppt_share_success;
        public static final int ppt_sharing = R.string.ppt_sharing;
        public static final int ppt_show_now = R.string.ppt_show_now;
        public static final int ppt_start_share_file = R.string.ppt_start_share_file;
        public static final int user_is_leave = R.string.user_is_leave;
        public static final int user_status_unactived = R.string.user_status_unactived;
        public static final int voicecall = R.string.voicecall;
        public static final int voicemeeting = R.string.voicemeeting;
        public static final int voicemeeting_cancel_handup = R.string.voicemeeting_cancel_handup;
        public static final int voicemeeting_cannot_repeat_notify_msg = R.string.voicemeeting_cannot_repeat_notify_msg;
        public static final int voicemeeting_cannot_repeat_notify_phone = R.string.voicemeeting_cannot_repeat_notify_phone;
        public static final int voicemeeting_checkin_notin_person = R.string.voicemeeting_checkin_notin_person;
        public static final int voicemeeting_close_mic = R.string.voicemeeting_close_mic;
        public static final int voicemeeting_close_speaker = R.string.voicemeeting_close_speaker;
        public static final int voicemeeting_close_xx = R.string.voicemeeting_close_xx;
        public static final int voicemeeting_end_speak = R.string.voicemeeting_end_speak;
        public static final int voicemeeting_handup = R.string.voicemeeting_handup;
        public static final int voicemeeting_has_handup = R.string.voicemeeting_has_handup;
        public static final int voicemeeting_has_send_msg = R.string.voicemeeting_has_send_msg;
        public static final int voicemeeting_has_send_phone = R.string.voicemeeting_has_send_phone;
        public static final int voicemeeting_hide = R.string.voicemeeting_hide;
        public static final int voicemeeting_mic = R.string.voicemeeting_mic;
        public static final int voicemeeting_msg_invite = R.string.voicemeeting_msg_invite;
        public static final int voicemeeting_msg_notify_error = R.string.voicemeeting_msg_notify_error;
        public static final int voicemeeting_notify_person = R.string.voicemeeting_notify_person;
        public static final int voicemeeting_notin_person = R.string.voicemeeting_notin_person;
        public static final int voicemeeting_open_mic = R.string.voicemeeting_open_mic;
        public static final int voicemeeting_open_speaker = R.string.voicemeeting_open_speaker;
        public static final int voicemeeting_phone_invite = R.string.voicemeeting_phone_invite;
        public static final int voicemeeting_phone_notify_error = R.string.voicemeeting_phone_notify_error;
        public static final int voicemeeting_phone_tip_xx = R.string.voicemeeting_phone_tip_xx;
        public static final int voicemeeting_pool_network = R.string.voicemeeting_pool_network;
        public static final int voicemeeting_share_master_title = R.string.voicemeeting_share_master_title;
        public static final int voicemeeting_tip_xxxhandup = R.string.voicemeeting_tip_xxxhandup;
        public static final int voicemeeting_tip_xxxnoise = R.string.voicemeeting_tip_xxxnoise;
        /**
         * Two separate string ids; which one is shown is decided by the calling code, not here.
         */
        public static final int voicemeeting_xx_leave_xx = R.string.voicemeeting_xx_leave_xx;
        public static final int voicemeeting_xx_leave_xx_en = R.string.voicemeeting_xx_leave_xx_en;
        public static final int voicetype_call = R.string.voicetype_call;
        public static final int voicetype_meeting = R.string.voicetype_meeting;
    }
}
