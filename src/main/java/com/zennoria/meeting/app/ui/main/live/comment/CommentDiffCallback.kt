/*
 * Feeds DiffUtil from copies of the old and new comment lists, so changes to the caller's lists
 * after construction do not alter the diff. Items match when getExistMsgId values are equal under
 * TextUtils.equals, where two nulls count as equal. Matched items always report equal contents, so
 * they are never rebound.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.CommentCtoModel

class CommentDiffCallback(oldModels: List<CommentCtoModel>, newModels: List<CommentCtoModel>) :
    DiffUtil.Callback() {

    private val oldList: List<CommentCtoModel> = ArrayList(oldModels)
    private val newList: List<CommentCtoModel> = ArrayList(newModels)

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (TextUtils.equals(oldList[oldItemPosition].getExistMsgId(), newList[newItemPosition].getExistMsgId()))
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return true
    }
}
