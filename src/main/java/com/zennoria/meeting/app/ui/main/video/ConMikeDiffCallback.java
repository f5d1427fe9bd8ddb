/*
 * Diffs two snapshots of mic-queue users for a RecyclerView list that has one fixed header row at
 * position 0. Both lists are copied when built, so later changes to the caller's lists don't
 * affect the diff. Sizes add headerCount and user positions subtract it; identity uses equals and
 * content uses equalGuestStatus.
 */
package com.zennoria.meeting.app.ui.main.video;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：主要处理有头像新增和移除的时候，涉及到recycler
 */
class ConMikeDiffCallback extends DiffUtil.Callback {
    private List<MeetingUserStatusModel> oldItems;
    private List<MeetingUserStatusModel> newItems;
    /**
     * The position-0 checks below assume exactly one header, so this must stay 1.
     */
    private final int headerCount=1;
    ConMikeDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList){
        oldItems=new ArrayList<>(oldList);
        newItems=new ArrayList<>(newList);
    }
    @Override
    public int getOldListSize() {
        return oldItems.size()+headerCount;
    }

    @Override
    public int getNewListSize() {
        return newItems.size()+headerCount;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The header matches only the header, and no user row matches it. Old position 3, for
        // example, maps to oldItems index 2.
        if(oldItemPosition==0){
            return newItemPosition==0;
        }
        if(newItemPosition==0){
            return false;
        }
        return oldItems.get(oldItemPosition-headerCount).equals(newItems.get(newItemPosition-headerCount));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Header contents always count as unchanged, so the diff never rebinds the header.
        if(oldItemPosition==0||newItemPosition==0){
            return true;
        }
        return oldItems.get(oldItemPosition-headerCount).equalGuestStatus(newItems.get(newItemPosition-headerCount));
    }
}
