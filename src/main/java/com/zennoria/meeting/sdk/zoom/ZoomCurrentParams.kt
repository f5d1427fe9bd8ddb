/*
 * Mutable state holder for a Zoom session, with flags that all default to false and an optional
 * room model.
 */
package com.zennoria.meeting.sdk.zoom

import com.zennoria.meeting.sdk.basis.MeetingRoomModel

data class ZoomCurrentParams(
    var needInitCallback: Boolean = false,
    var isCreateRoom: Boolean = false,
    var askLeaveRoom: Boolean = false,
    var hadCallbackJoinMeeting: Boolean = false,
    var meetingRoomModel: MeetingRoomModel? = null,
    var mikeOpen: Boolean = false,
    var openVideo: Boolean = false,
) {
}
