/*
 * Joins or starts a Zoom meeting using the parameters held in a ZoomJoinParams. join() hands the
 * meeting number to the base joinMeeting, and the base class then calls onResumeJoin, which picks
 * between starting the meeting as host and joining it as a participant. The sendOnly flag goes
 * both to the base class and to the post-join finish check.
 */
package com.zennoria.meeting.zoom

import androidx.fragment.app.FragmentActivity
import com.galvonex.meeting.common.join.AbsJoinMeeting
import com.galvonex.meeting.common.join.IJoinMeeting

/**
 * 参加会议的实际执行者
 */
internal class JoinZoomMeetingImpl(
    private val zoomJoinParams: ZoomJoinParams,
    private val sendOnly: Boolean = false
) : AbsJoinMeeting(sendOnly) {

    fun join(activity: FragmentActivity) {
        joinMeeting(activity, zoomJoinParams.meetingNo, IJoinMeeting.FromType.OTHER)
    }


    override fun onResumeJoin(activity: FragmentActivity, meetingId: String?) {
        // The host path needs both isHost and a non-blank zoomUserId; for example, isHost true
        // with an empty zoomUserId falls through to an ordinary password join.
        if (zoomJoinParams.isHost && !zoomJoinParams.zoomUserId.isNullOrBlank()) {
            ZoomHelper.startMeeting(
                activity,
                zoomJoinParams.meetingNo,
                zoomJoinParams.zoomUserId,
                zoomJoinParams.zak,
                zoomJoinParams.userName
            )
        } else {
            ZoomHelper.joinMeeting(
                activity,
                zoomJoinParams.meetingNo,
                zoomJoinParams.pwd,
                zoomJoinParams.noAutoAudio,
                zoomJoinParams.keepCameraOff,
                zoomJoinParams.userName
            ) {
                // The activity is finished only when the join succeeded and this instance is in
                // send-only mode.
                if (it && sendOnly) {
                    finishIfNeeded(activity)
                }
            }
        }
    }

    override fun shouldCheckAuth(): Boolean = true
}
