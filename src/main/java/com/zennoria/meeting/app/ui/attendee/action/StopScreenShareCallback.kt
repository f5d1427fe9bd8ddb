/*
 * Once stopping a screen share is confirmed, clears the shared screen share state and then posts a
 * quit-share event with false. The reset comes first, so listeners see the cleared state.
 */
package com.zennoria.meeting.app.ui.attendee.action

import com.zennoria.meeting.app.request.MeetingRequestCallback
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster

class StopScreenShareCallback : MeetingRequestCallback() {
    override fun onStateUpdated() {
        super.onStateUpdated()
        MeetingShareState.getInstance().screenShare.reset()
        ShareEventPoster.postQuitShare(false)
    }
}
