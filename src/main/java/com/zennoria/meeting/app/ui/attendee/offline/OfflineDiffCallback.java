/*
 * Compares two snapshots of meeting users for a RecyclerView DiffUtil run. Rows are matched by the
 * models' equals, and their content is judged only by offline information through
 * equalOfflineInfo. Both lists are copied in the constructor, so later edits to the caller's lists
 * cannot shift positions while DiffUtil is calculating. Changed rows get the model's offline
 * payload, which reaches the adapter's payload-aware bind.
 */
package com.zennoria.meeting.app.ui.attendee.offline;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线用户更新DiffUtil
 */
public class OfflineDiffCallback extends DiffUtil.Callback {

    private static final String TAG = "OfflineDiffCallback";

    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    public OfflineDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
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
        // Row identity rests on MeetingUserStatusModel.equals. DiffUtil asks for content equality
        // only for pairs that pass this test.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldModel = oldList.get(oldItemPosition);
        MeetingUserStatusModel newModel = newList.get(newItemPosition);
        // The comparison result is logged with both positions, so mismatches can be traced per row
        // pair.
        Logger2.debug(TAG, "areContentsTheSame: " + oldItemPosition + "|" + newItemPosition + "|" + oldModel.equalOfflineInfo(newModel));
        return oldModel.equalOfflineInfo(newModel);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldModel = oldList.get(oldItemPosition);
        MeetingUserStatusModel newModel = newList.get(newItemPosition);
        // DiffUtil calls this only for matched pairs whose contents differ. The returned object
        // may be null, and it reaches the adapter's bind along with the positions.
        return oldModel.getOfflinePayload(newModel);
    }
}
