/*
 * Shows the seven days of the week as selectable rows and converts between them and a bit mask of
 * days. setSelectedDays builds the rows from a mask, and getSelectedDaysMask folds the current
 * selections back into one. Both use the same row-to-bit mapping, so a mask passed in and read
 * back unchanged comes out the same for those bits. Each row is bound with the listener given to
 * the constructor.
 */
package com.galvonex.checkin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.domain.SignReminderDay;
import com.galvonex.checkin.viewholder.RemindDaySetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒频率：固定日期
 */
public class RemindCustomDaySetAdapter extends RecyclerView.Adapter<RemindDaySetViewHolder> {
    private List<SignReminderDay> mList;
    private DaySetListener listener;

    @Override
    public RemindDaySetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newDayViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RemindDaySetViewHolder holder, int position) {
        bindDayViewHolder(holder, position);
    }

    public RemindCustomDaySetAdapter(DaySetListener listener) {
        this.listener = listener;
    }

    /**
     * Private: rows are replaced only through setSelectedDays. Until then mList is null and the
     * adapter reports zero items.
     */
    private void setList(List<SignReminderDay> list) {
        mList = list;
        notifyDataSetChanged();
    }

    // 第 i 天对应 DAY_INTS[(i + 1) % 7] 位
    private static List<SignReminderDay> buildWeekDays(int flags) {
        SignReminderDay info;
        List<SignReminderDay> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            info = new SignReminderDay();
            info.setDay(i);
            // Row 6 wraps to index 0, and rows 0 to 5 use indexes 1 to 6. A row is selected when
            // its bit is set in flags, so flags of 0 select none.
            int day = SignRemindNewInfo.DAY_INTS[(i + 1) % 7];
            info.setSelect((day & flags) > 0);
            list.add(info);
        }
        return list;
    }

    public void setSelectedDays(int flags) {
        setList(buildWeekDays(flags));
    }

    public int getSelectedDaysMask() {
        // Starts from 0, so an empty or null list yields a mask of 0.
        int flags = 0;
        if (!ResourceUtils.isCollectionEmpty(mList)) {
            for (int i = 0, size = mList.size(); i < size; i++) {
                if (mList.get(i).isSelect()) {
                    flags |= SignRemindNewInfo.DAY_INTS[(i + 1) % 7];
                }
            }
        }
        return flags;
    }

    public RemindDaySetViewHolder newDayViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_reminder_day_set, parent, false);
        return new RemindDaySetViewHolder(view);
    }

    public void bindDayViewHolder(RemindDaySetViewHolder holder, int position) {
        holder.bind(getDay(position), listener);
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.isCollectionEmpty(mList) ? 0 : mList.size();
    }

    private SignReminderDay getDay(int position) {
        // Out-of-range positions or a missing list give null, which is passed on to the holder as
        // is.
        if (!ResourceUtils.isCollectionEmpty(mList) && position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    public interface DaySetListener {
        void onDaysChanged();
    }
}
