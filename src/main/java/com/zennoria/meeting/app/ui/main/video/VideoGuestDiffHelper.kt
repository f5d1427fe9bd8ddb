/*
 * Keeps the last guest list and, on each update, builds an Observable body that diffs the stored
 * list against the new one. The body is passed to subscribe2 from BaseListPresenter, which runs
 * it. The body logs the timing and thread, stores the new list, emits one Entity with the list and
 * its DiffResult, and completes. guestList is the only state shared between calls, so each diff is
 * taken against the list stored by the run before it.
 */
package com.zennoria.meeting.app.ui.main.video

import androidx.recyclerview.widget.DiffUtil
import com.galvonex.log.Logger2
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.BaseListPresenter
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class VideoGuestDiffHelper : BaseListPresenter<VideoGuestDiffHelper.Entity>() {
    private val tag = "VideoGuestDiffResultHelper"
    /**
     * Starts empty, so the first diff reports every item of the first list as an insertion.
     */
    private var guestList: List<MeetingUserStatusModel> = ArrayList()

    /**
     * Pairs a list with the DiffResult that turns the previously stored list into it.
     */
    data class Entity(
        val meetingUserStatusModels: List<MeetingUserStatusModel>,
        val diffResult: DiffUtil.DiffResult
    )

    fun update(meetingUserStatusModels: List<MeetingUserStatusModel>) {
        subscribe2(object : ObservableOnSubscribe<Entity> {
            override fun subscribe(emitter: ObservableEmitter<Entity>) {
                val start = System.currentTimeMillis()
                Logger2.d(tag, " ")
                Logger2.d(tag, "----------开始计算----------")
                Logger2.d(tag, "线程名=${Thread.currentThread().name}")
                Logger2.d(tag, "总个数=${meetingUserStatusModels.size}")
                // Diff the previous list against the new one, then remember the new one
                val diffResult =
                    DiffUtil.calculateDiff(ConMikeDiffCallback(guestList, meetingUserStatusModels))
                // Must come after calculateDiff, because the callback above reads the old
                // guestList; the next update then diffs against this list.
                guestList = meetingUserStatusModels
                // Covers only the logging and the diff calculation, not the emit below.
                val take = System.currentTimeMillis() - start
                Logger2.d(tag, "算出DiffResult所需时间=${take}ms")
                Logger2.d(tag, "----------计算结束----------")
                Logger2.d(tag, " ")
                // Emits before onComplete, and guestList now refers to the same list that was
                // passed in.
                emitter.onNext(Entity(guestList, diffResult))
                Logger2.writeToChannel(
                    "callMeeting",
                    "Video update list,size = ${guestList.size},take ${take}ms"
                )
                emitter.onComplete()
            }
        })
    }
}
