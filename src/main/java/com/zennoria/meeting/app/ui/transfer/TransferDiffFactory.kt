/*
 * Supplies TransferDiffCallback as the DiffUtil callback that the inherited attendee diff logic
 * uses to compare old and new user lists.
 */
package com.zennoria.meeting.app.ui.transfer

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffPresenter

class TransferDiffFactory : AttendeeDiffPresenter() {
    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>
    ): DiffUtil.Callback
            = TransferDiffCallback(oldModels, newModels)
}
