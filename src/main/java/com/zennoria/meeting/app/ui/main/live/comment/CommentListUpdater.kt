/*
 * Computes a DiffUtil result between the last comment list it handed out and a new one. It
 * delivers the new list and the diff together as one Entity through the base presenter's
 * subscribe2, so an adapter can swap its data and dispatch only the changed rows.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.ui.main.BaseListPresenter
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CommentListUpdater : BaseListPresenter<CommentListUpdater.Entity>() {

    private var models: List<CommentCtoModel> = mutableListOf()

    data class Entity(
        val commentCtoModels: List<CommentCtoModel>,
        val diffResult: DiffUtil.DiffResult
    )

    fun update(newModels: List<CommentCtoModel>) {
        subscribe2(object : ObservableOnSubscribe<Entity> {
            override fun subscribe(emitter: ObservableEmitter<Entity>) {
                val diffResult =
                    DiffUtil.calculateDiff(CommentDiffCallback(models, newModels))
                // Stored only after the diff is computed, so the next update diffs against this
                // list.
                models = newModels
                emitter.onNext(Entity(newModels, diffResult))
                emitter.onComplete()
            }
        })
    }
}
