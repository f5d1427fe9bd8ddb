/*
 * Gives AttendeeDiffPresenter the offline list's comparison rule: each pair of old and new model
 * lists is compared through OfflineDiffCallback.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffPresenter

class OfflineDiffResultHelper : AttendeeDiffPresenter() {

    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>
    ): DiffUtil.Callback {
        return OfflineDiffCallback(oldModels, newModels)
    }
}
