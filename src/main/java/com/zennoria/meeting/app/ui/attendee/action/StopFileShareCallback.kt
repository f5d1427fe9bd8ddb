/*
 * Once the server confirms the file share has ended, clears the shared file share state and then
 * posts a quit-share event, with true marking the file case.
 */
package com.zennoria.meeting.app.ui.attendee.action

import com.zennoria.meeting.app.request.MeetingRequestCallback
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster

class StopFileShareCallback : MeetingRequestCallback() {
    override fun onStateUpdated() {
        super.onStateUpdated()

        MeetingShareState.getInstance().fileShare.reset()
        ShareEventPoster.postQuitShare(true)
    }
}
