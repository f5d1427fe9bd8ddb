/*
 * Compares the old and new apply lists for DiffUtil and matches rows by equals on the model. The
 * constructor copies both lists, so clearing or refilling the caller's list afterwards does not
 * change what the diff sees.
 */
package com.zennoria.meeting.app.ui.apply;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

class ApplyDiffCallback extends DiffUtil.Callback {

    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    ApplyDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every matched row is reported as changed and receives the payload
        // below, which sends it through the adapter's payload bind.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return "changed";
    }
}
