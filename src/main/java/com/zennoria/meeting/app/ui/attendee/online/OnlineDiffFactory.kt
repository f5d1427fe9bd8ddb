/*
 * Supplies AttendeeDiffPresenter with an OnlineDiffCallback built from the old and new user status
 * lists to compare them.
 */
package com.zennoria.meeting.app.ui.attendee.online

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffPresenter

class OnlineDiffFactory: AttendeeDiffPresenter() {
    override fun createDiffCallback(oldModels: List<MeetingUserStatusModel>, newModels: List<MeetingUserStatusModel>): DiffUtil.Callback {
        return OnlineDiffCallback(oldModels, newModels)
    }

}
