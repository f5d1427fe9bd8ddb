/*
 * Binds rows of type 8, which carry a tv_expand button; tapping it asks the listener for a refresh
 * through onRefreshRequested, and with a null listener the tap does nothing.
 */
package com.galvonex.checkin.homepage.view;

import android.view.View;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class ExpandRecordItem implements ItemViewDelegate<DASignFinalData> {
    private DailyAttendRecordAdapter.RecordActionListener listener;

    public ExpandRecordItem(DailyAttendRecordAdapter.RecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_expand_item;
    }

    @Override
    public boolean isForViewType(DASignFinalData item, int position) {
        return isExpandType(item, position);
    }

    @Override
    public void convert(ViewHolder holder, DASignFinalData data, int position) {
        bindItem(holder, data, position);
    }

    /**
     * Only the item's type decides; position is ignored.
     */
    public boolean isExpandType(DASignFinalData data, int position) {
        return data.getType() == 8;
    }

    /**
     * Nothing from the data is drawn; the only work on each bind is wiring the click.
     */
    public void bindItem(ViewHolder holder, final DASignFinalData data, final int position) {
        holder.setOnClickListener(R.id.tv_expand, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRefreshRequested();
                }
            }
        });
    }
}
