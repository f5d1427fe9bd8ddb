/*
 * Tells RecyclerView's DiffUtil how two snapshots of meeting user status lists differ. Item
 * identity comes from equals, and content sameness comes from equalUserInfo.
 */
package com.zennoria.meeting.app.ui.transfer;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class TransferDiffCallback extends DiffUtil.Callback {
    private static final String TAG = "TransferDiffCallback";
    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    public TransferDiffCallback(List<MeetingUserStatusModel> oldData, List<MeetingUserStatusModel> newData) {
        // Both lists are copied, so later changes to the caller's lists do not shift sizes or
        // positions while the diff runs.
        oldList = new ArrayList<>(oldData);
        newList = new ArrayList<>(newData);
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
        MeetingUserStatusModel oldItem = oldList.get(oldItemPosition);
        MeetingUserStatusModel newItem = newList.get(newItemPosition);
        // Identity is decided by the model's equals. Two entries that are equal here are then
        // compared for content.
        boolean result = oldItem.equals(newItem);
        return result;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldItem = oldList.get(oldItemPosition);
        MeetingUserStatusModel newItem = newList.get(newItemPosition);
        // When equalUserInfo returns false, DiffUtil reports a change for that row and it is
        // rebound.
        boolean result = oldItem.equalUserInfo(newItem);
        return result;
    }
}
