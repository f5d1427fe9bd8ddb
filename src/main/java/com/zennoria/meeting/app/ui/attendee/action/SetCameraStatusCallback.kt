/*
 * After a switch-main-screen request succeeds and the base callback runs, records this user's uid
 * as the main screen uid, then posts the user's id, uid and camera status for listeners.
 */
package com.zennoria.meeting.app.ui.attendee.action

import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingRequestCallback
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster

class SetCameraStatusCallback(
        private val statusModel: MeetingUserStatusModel
) : MeetingRequestCallback() {

    override fun onStateUpdated() {
        super.onStateUpdated()
        MeetingManager.getInstance().updateMainScreenUid(statusModel.uid)
        ShareEventPoster.postCameraStatus(statusModel.userId, statusModel.uid, statusModel.cameraStatus)

    }
}
