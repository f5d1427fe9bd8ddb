/*
 * Re-exports resource ids from com.alnedex.im.R as constants grouped into ids, layouts, strings
 * and colours, so meeting code refers to them through this one class. The private constructor
 * keeps it from being instantiated.
 */
package com.galvonex.meeting.common;

import com.alnedex.im.R;

/**
 * The ids of the resources that the code importing this class uses, grouped by type.
 */
public final class MeetingResources {

    private MeetingResources() {
    }

    /**
     * Views of the meeting list screen and of its room items.
     */
    public static final class MeetingIds {
        /**
         * Each field is copied from R when the class loads. When the R ids are not final, as in
         * library modules, these fields are not compile-time constants either and cannot be used
         * as switch case labels.
         */
        public static final int meeting_act_list_rv = R.id.meeting_act_list_rv;
        public static final int meeting_item_room_avatar = R.id.meeting_item_room_avatar;
        public static final int meeting_item_room_iv_type = R.id.meeting_item_room_iv_type;
        public static final int meeting_item_room_number = R.id.meeting_item_room_number;
        public static final int meeting_item_room_status = R.id.meeting_item_room_status;
        public static final int meeting_item_room_time = R.id.meeting_item_room_time;
        public static final int meeting_item_room_title = R.id.meeting_item_room_title;
    }

    public static final class MeetingLayouts {
        public static final int meeting_act_list = R.layout.meeting_act_list;
        public static final int meeting_item_room = R.layout.meeting_item_room;
    }

    /**
     * Strings of the balance prompt, the list item statuses and the creation screen.
     */
    public static final class MeetingStrings {
        public static final int meeting_balance_i_known = R.string.meeting_balance_i_known;
        public static final int meeting_balance_next = R.string.meeting_balance_next;
        public static final int meeting_balance_recharge = R.string.meeting_balance_recharge;
        public static final int meeting_balance_tip = R.string.meeting_balance_tip;
        public static final int meeting_balance_tip_done = R.string.meeting_balance_tip_done;
        public static final int meeting_common_list_format_joined = R.string.meeting_common_list_format_joined;
        public static final int meeting_create_no_id = R.string.meeting_create_no_id;
        public static final int meeting_invitee = R.string.meeting_invitee;
        public static final int meeting_item_status_ing = R.string.meeting_item_status_ing;
        public static final int meeting_item_status_joined = R.string.meeting_item_status_joined;
        public static final int meeting_new = R.string.meeting_new;
    }

    /**
     * These lower-case nested names mirror R's own class names, unlike the Meeting-prefixed groups
     * above. Both styles are public, so renaming either one changes what importing code must
     * write.
     */
    public static final class color {
        public static final int fc6 = R.color.fc6;
        public static final int fcu1_70 = R.color.fcu1_70;
        public static final int fcu5 = R.color.fcu5;
    }

    /**
     * Call-related strings, kept apart from MeetingStrings.
     */
    public static final class string {
        public static final int meeting_calling_format_from = R.string.meeting_calling_format_from;
        public static final int meeting_calling_ignore = R.string.meeting_calling_ignore;
        public static final int meeting_common_phone_end = R.string.meeting_common_phone_end;
    }
}
