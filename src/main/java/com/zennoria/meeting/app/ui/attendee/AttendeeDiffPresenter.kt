/*
 * Computes a DiffUtil result between the previously submitted attendee list and each new page,
 * then emits the list, the diff and the more-pages flag as one Entity through subscribe2.
 * Subclasses decide how items compare through createDiffCallback.
 */
package com.zennoria.meeting.app.ui.attendee

import io.reactivex.ObservableOnSubscribe
import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.BaseListPresenter

abstract class AttendeeDiffPresenter : BaseListPresenter<AttendeeDiffPresenter.Entity>() {

    private var userStatusList: List<MeetingUserStatusModel> = mutableListOf()

    abstract fun createDiffCallback(
        oldList: List<MeetingUserStatusModel>,
        newList: List<MeetingUserStatusModel>
    ): DiffUtil.Callback


    fun submitPageData(pageData: AttendeePageData) {
        subscribe2(ObservableOnSubscribe { emitter ->
            val diffResult = DiffUtil.calculateDiff(createDiffCallback(userStatusList, pageData.meetingUserStatusModels))
            // Swapped only after diffing, so each diff compares consecutive submissions; the first
            // submission diffs against the empty initial list.
            userStatusList = pageData.meetingUserStatusModels
            emitter.onNext(Entity(userStatusList, diffResult, pageData.hadMore))
            emitter.onComplete()
        })
    }

    data class Entity(
        val meetingUserStatusModels: List<MeetingUserStatusModel>,
        val diffResult: DiffUtil.DiffResult,
        val hadMore: Boolean
    )
}
