/*
 * When a disagree-mike request succeeds, runs the base success handling first, then posts a clone
 * of the requester's status with isApplyMike set false through postApply.
 */
package com.zennoria.meeting.app.ui.attendee.action

import com.galvonex.meeting.common.request.StringResponseCallback
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster

class DisapplyMikeCallback(  private val statusModel: MeetingUserStatusModel) : StringResponseCallback() {
    override fun onSuccess(s: String) {
        super.onSuccess(s)
        val model = statusModel.clone()
        model.isApplyMike = false
        ShareEventPoster.postApply(model)
    }
}
