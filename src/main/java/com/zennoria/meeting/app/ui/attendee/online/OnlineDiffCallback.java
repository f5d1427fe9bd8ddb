/*
 * Drives DiffUtil for the online attendee list over copies of the old and new user lists. Row
 * identity comes from equals and content equality from equalStatus. When a matched row's status
 * differs, the payload comes from getConMikePayload, so the adapter can update only part of the
 * row.
 */
package com.zennoria.meeting.app.ui.attendee.online;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class OnlineDiffCallback extends DiffUtil.Callback {

    private static final String TAG = "OnlineDiffCallback";

    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    public OnlineDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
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
        // A false result here turns an update into a removal plus an insertion.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Content checks cover only status fields through equalStatus. A true result means the row
        // is not rebound.
        return oldList.get(oldItemPosition).equalStatus(newList.get(newItemPosition));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getConMikePayload(newList.get(newItemPosition));
    }
}
