/*
 * Gathers the resource ids of the hosted-meeting screens in one place, sorted into nested objects
 * by kind: layouts, strings and view ids. Each nested object is a Kotlin object, so its vals are
 * set when it is first used.
 */
package com.zennoria.meeting.zoom

import com.zennoria.meeting.app.R

/**
 * The resources of the hosted-meeting screens (meeting info and join by number).
 */
object MeetingZoomResources {
    object Layout {
        val meeting_zoom_act_info = R.layout.meeting_zoom_act_info
        val meeting_zoom_act_edit_join = R.layout.meeting_zoom_act_edit_join
    }

    object Strings {
        val zoom_meeting_info = R.string.zoom_meeting_info
        val zoom_meeting_info_copied = R.string.zoom_meeting_info_copied
        val zoom_meeting_join_edit_title = R.string.zoom_meeting_join_edit_title
    }

    /**
     * View ids for findViewById, split by prefix between the info screen and the join-by-number
     * form.
     */
    object Ids {
        val meeting_zoom_act_info_cli_num = R.id.meeting_zoom_act_info_cli_num
        val meeting_zoom_act_info_cli_pwd = R.id.meeting_zoom_act_info_cli_pwd
        val meeting_zoom_act_info_cli_host = R.id.meeting_zoom_act_info_cli_host
        val meeting_zoom_act_info_tv_link = R.id.meeting_zoom_act_info_tv_link
        val meeting_zoom_act_info_bt_join = R.id.meeting_zoom_act_info_bt_join
        val meeting_zoom_act_info_bt_copy = R.id.meeting_zoom_act_info_bt_copy
        val meeting_zoom_edit_join_num = R.id.meeting_zoom_edit_join_num
        val meeting_zoom_edit_join_pwd = R.id.meeting_zoom_edit_join_pwd
        val meeting_zoom_edit_join_nickname = R.id.meeting_zoom_edit_join_nickname
        val meeting_zoom_edit_join_audio = R.id.meeting_zoom_edit_join_audio
        val meeting_zoom_edit_join_camera = R.id.meeting_zoom_edit_join_camera
        val meeting_zoom_edit_join_submit = R.id.meeting_zoom_edit_join_submit
        /**
         * A view id; the string of the same name that the tip screen uses for its title is a
         * separate resource with its own value.
         */
        val zoom_meeting_tip = R.id.zoom_meeting_tip
    }
}
