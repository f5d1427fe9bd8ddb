/*
 * Computes a DiffUtil result between the previously published file list and a new one, and emits
 * both together as one Entity through subscribe2. The callback replaces oldModels, so each update
 * is diffed against the list from the previous run.
 */
package com.zennoria.meeting.app.ui.file

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.ui.main.BaseListPresenter
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class FileDiffResultHelper : BaseListPresenter<FileDiffResultHelper.Entity>() {

    private var oldModels: List<ShareFileCtoModel> = ArrayList()

    fun update(newModels: List<ShareFileCtoModel>) {
        subscribe2(object : ObservableOnSubscribe<Entity> {
            override fun subscribe(emitter: ObservableEmitter<Entity>) {
                val diffResult: DiffUtil.DiffResult =
                        DiffUtil.calculateDiff(FileDiffCallback(oldModels, newModels))
                // Replaced only after the diff is computed, because the diff needs the old list.
                oldModels = newModels
                emitter.onNext(Entity(newModels, diffResult))
                emitter.onComplete()
            }
        })
    }

    data class Entity(val shareFileCtoModels: List<ShareFileCtoModel>, val diffResult: DiffUtil.DiffResult)
}
