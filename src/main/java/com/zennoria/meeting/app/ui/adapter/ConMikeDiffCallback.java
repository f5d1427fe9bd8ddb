/*
 * DiffUtil callback over two snapshots of participant rows: rows match by equals, count as
 * unchanged when equalConMikeStatus holds, and otherwise yield the model's getConMikePayload,
 * which reaches AbsConMikePayloadsAdapter's payload convert.
 */
package com.zennoria.meeting.app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class ConMikeDiffCallback extends DiffUtil.Callback {

    private static final String TAG = ConMikeDiffCallback.class.getSimpleName();
    private List<MeetingUserStatusModel> oldList;

    private List<MeetingUserStatusModel> newList;

    /**
     * Both lists are copied, so clearing or refilling the caller's lists after construction, as
     * ConMikeListUpdater does with its old list, does not change what the diff sees.
     */
    public ConMikeDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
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
        MeetingUserStatusModel oldItem = oldList.get(oldItemPosition);
        MeetingUserStatusModel newItem = newList.get(newItemPosition);

        boolean areItemsTheSame = oldItem.equals(newItem);

        Logger2.debug(TAG, "areItemsTheSame: "+oldItemPosition+"|"+newItemPosition+"|"+areItemsTheSame);
        return areItemsTheSame;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldItem = oldList.get(oldItemPosition);
        MeetingUserStatusModel newItem = newList.get(newItemPosition);

        boolean areItemsTheSame = oldItem.equalConMikeStatus(newItem);
        return areItemsTheSame;
    }

    /**
     * DiffUtil asks for this only for pairs that areItemsTheSame accepted and areContentsTheSame
     * rejected; a null return makes the row rebind fully.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {

        MeetingUserStatusModel oldItem = oldList.get(oldItemPosition);
        MeetingUserStatusModel newItem = newList.get(newItemPosition);

        return oldItem.getConMikePayload(newItem);

    }


}
