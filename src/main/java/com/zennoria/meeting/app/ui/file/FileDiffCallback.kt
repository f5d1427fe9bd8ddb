/*
 * Compares two snapshots of shared-file models for RecyclerView's DiffUtil: items count as the
 * same file when their ids match and as unchanged when their status matches, and every changed
 * item gets a non-null payload bundle rather than a null one.
 */
package com.zennoria.meeting.app.ui.file

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

class FileDiffCallback(
    oldModels: List<ShareFileCtoModel>,
    newModels: List<ShareFileCtoModel>
) : DiffUtil.Callback() {

    /**
     * Copies both lists, so later changes to the caller's lists cannot shift positions during the
     * diff.
     */
    private val oldList = ArrayList<ShareFileCtoModel>(oldModels)
    private val newList = ArrayList<ShareFileCtoModel>(newModels)

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return TextUtils.equals(oldList[oldItemPosition].id, newList[newItemPosition].id)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].status == newList[newItemPosition].status
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return Bundle().apply {
            putString("PAYLOAD_CONVERT", "")
        }
    }
}
