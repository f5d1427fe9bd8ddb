/*
 * Sorts shared files into five lists by conversion state and by whether the current user uploaded
 * them, and sends one merged list to a callback after each change. Each public change (addData,
 * delete, updateModel) is passed to the inherited emitValue together with a Consumer that does the
 * list work, and the lists are changed only inside those consumers. notifyChanged builds the
 * merged list in a fixed order: own failed, own converting, own successful, others' converting,
 * others' successful. With no callback set, the lists still change but nothing is reported.
 */
package com.zennoria.meeting.app.ui.file

import com.melvenix.android.url.isCurrentUser
import com.zennoria.meeting.app.helper.ThrottledNotifier
import io.reactivex.functions.Consumer

class UploadFileDataHelper : ThrottledNotifier("UploadFileDataHelper") {

    /**
     * Other users' failed files have no list here, so addData leaves them out of the merged list.
     */
    private val selfFailedFiles = mutableListOf<ShareFileCtoModel>()
    private val selfConvertingFiles = mutableListOf<ShareFileCtoModel>()
    private val selfSuccessFiles = mutableListOf<ShareFileCtoModel>()
    private val otherConvertingFiles = mutableListOf<ShareFileCtoModel>()
    private val otherSuccessFiles = mutableListOf<ShareFileCtoModel>()

    private var callback: FileListCallback? = null

    fun setCallback(callback: FileListCallback?) {
        this.callback = callback
    }

    /**
     * Replaces all state: the five lists are cleared and refilled from the given list, so an empty
     * list empties the merged list and still notifies. State is tested converting first, then
     * success, then fail, and a file matching none goes into no list.
     */
    fun addData(allList: List<ShareFileCtoModel>) {
        emitValue(allList, Consumer<List<ShareFileCtoModel>> { list ->
            selfFailedFiles.clear()
            selfConvertingFiles.clear()
            selfSuccessFiles.clear()
            otherConvertingFiles.clear()
            otherSuccessFiles.clear()
            list.forEach {
                when {
                    it.isConverting() -> {
                        if (isCurrentUser(it.userId)) {
                            selfConvertingFiles.add(it)
                        } else {
                            otherConvertingFiles.add(it)
                        }
                    }
                    it.isSuccess() -> {
                        if (isCurrentUser(it.userId)) {
                            selfSuccessFiles.add(it)
                        } else {
                            otherSuccessFiles.add(it)
                        }
                    }
                    it.isFail() -> {
                        if (isCurrentUser(it.userId)) {
                            selfFailedFiles.add(it)
                        }
                    }
                }

            }
            notifyChanged()
        })


    }

    /**
     * A ShareFileCtoModel built from bizId alone is passed to remove, so the match depends on that
     * model's equals. The when stops at the first list that held a match, so at most one entry is
     * removed. The callback fires only when something was removed.
     */
    fun delete(bizId: String) {
        emitValue(bizId, Consumer {
            val deleteFile = ShareFileCtoModel(bizId)
            val result = when {
                selfFailedFiles.remove(deleteFile) -> {
                    true
                }
                selfConvertingFiles.remove(deleteFile) -> {
                    true
                }
                selfSuccessFiles.remove(deleteFile) -> {
                    true
                }
                otherConvertingFiles.remove(deleteFile) -> {
                    true
                }
                otherSuccessFiles.remove(deleteFile) -> {
                    true
                }
                else -> false
            }
            if (result) {
                notifyChanged()
            }
        })

    }

    /**
     * Handles only the current user's lists. The model is removed from the three own lists by
     * equals and then inserted at index 0 of the list for its new state, so the latest update
     * shows first. A model in none of the three states ends up removed and not re-added.
     */
    fun updateModel(shareFileCtoModel: ShareFileCtoModel) {
        emitValue(shareFileCtoModel, Consumer<ShareFileCtoModel> { model ->
            selfFailedFiles.remove(shareFileCtoModel)
            selfConvertingFiles.remove(shareFileCtoModel)
            selfSuccessFiles.remove(shareFileCtoModel)
            when {
                model.isFail() -> {
                    selfFailedFiles.add(0, model)
                }
                model.isConverting() -> {
                    selfConvertingFiles.add(0, model)
                }
                model.isSuccess() -> {
                    selfSuccessFiles.add(0, model)
                }
            }
            notifyChanged()
        })
    }

    /**
     * A new list is built on each call, so the callback never gets one of the internal lists.
     */
    private fun notifyChanged() {
        callback?.onFilesSelected(mutableListOf<ShareFileCtoModel>().also { list ->
            list.addAll(selfFailedFiles)
            list.addAll(selfConvertingFiles)
            list.addAll(selfSuccessFiles)
            list.addAll(otherConvertingFiles)
            list.addAll(otherSuccessFiles)
        })
    }


}
