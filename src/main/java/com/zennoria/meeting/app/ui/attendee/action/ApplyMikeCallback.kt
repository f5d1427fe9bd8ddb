/*
 * On a successful agree-mike request, posts a clone of the requester's status, with isApplyMike
 * set false, as the apply result.
 */
package com.zennoria.meeting.app.ui.attendee.action

import com.galvonex.meeting.common.request.StringResponseCallback
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster

class ApplyMikeCallback(  private val statusModel: MeetingUserStatusModel) : StringResponseCallback() {
    override fun onSuccess(s: String) {
        val model = statusModel.clone()
        model.isApplyMike = false
        ShareEventPoster.postApplyResult(model)
    }
}
