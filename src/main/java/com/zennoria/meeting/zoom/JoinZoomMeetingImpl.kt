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
) : AbsJoinMeeting() {

    fun join(activity: FragmentActivity) {
        checkAndJoin(activity, zoomJoinParams.meetingNo, IJoinMeeting.FromType.OTHER)
    }


    override fun doJoin(activity: FragmentActivity, meetingNo: String?) {
        // Starting as host needs a non-blank Zoom user ID; otherwise even a host falls back to the
        // ordinary join path.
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
                zoomJoinParams.isNoAutoAudio,
                zoomJoinParams.isKeepCameraOff,
                zoomJoinParams.userName
            ) {
                // The join success hook runs only when the join succeeded and this instance is in
                // send-only mode.
                if (it && sendOnly) {
                    onJoinSuccess(activity)
                }
            }
        }
    }

    override fun isAutoStart(): Boolean = true
}
