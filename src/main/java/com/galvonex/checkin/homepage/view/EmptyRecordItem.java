/*
 * Binds rows of type 0. It shows the point title and point area unless the item is marked no-work,
 * fills the description from PhotoPathUtils, and shows the same first-row red dot as the record
 * rows. It does not extend BaseRecordItem, so these rows have no photos, sliding bar or highlight.
 */
package com.galvonex.checkin.homepage.view;

import android.view.View;

import com.melvenix.android.data.prefs.AccountHelper;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class EmptyRecordItem implements ItemViewDelegate<DASignFinalData> {
    private DailyAttendRecordAdapter.RecordActionListener listener;

    public EmptyRecordItem(DailyAttendRecordAdapter.RecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_empty_item;
    }

    @Override
    public boolean isForViewType(DASignFinalData item, int position) {
        return isEmptyType(item, position);
    }

    @Override
    public void convert(ViewHolder holder, DASignFinalData data, int position) {
        bindItem(holder, data, position);
    }

    /**
     * Only the item's type decides; position is ignored.
     */
    public boolean isEmptyType(DASignFinalData data, int position) {
        return data.getType() == 0;
    }

    public void bindItem(final ViewHolder holder, final DASignFinalData data, final int position) {
        if (data.isNoWork()) {
            holder.setVisible(R.id.tv_point_title, false);
            holder.setVisible(R.id.ll_point, false);
        } else {
            holder.setVisible(R.id.tv_point_title, true);
            holder.setVisible(R.id.ll_point, true);
            holder.setText(R.id.tv_point_title, PhotoPathUtils.stripBracketSuffix(data.getName()));
        }

        holder.setText(R.id.tv_desc, PhotoPathUtils.getPointDescText(data));

        // 显示打卡记录中的小红点
        boolean showRedDot = !AccountHelper.isClickCheckInRedPoint();
        // This reads the title visibility set just above: the dot shows only on row 0, only while
        // the click flag is unset, and only when the title is visible.
        holder.setVisible(R.id.dot_red, showRedDot && position == 0 && holder.getView(R.id.tv_point_title).getVisibility() == View.VISIBLE);

        bindPointClick(holder, data, position);
    }

    /**
     * Tapping the title hides the dot, but only a tap on row 0 stores the flag that keeps it
     * hidden after rebinding; the tap is reported as onRecordLongClick.
     */
    private void bindPointClick(ViewHolder holder, final DASignFinalData data, final int position) {
        holder.setOnClickListener(R.id.tv_point_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.setVisible(R.id.dot_red, false);
                if (position == 0) {
                    AccountHelper.setClickCheckInRedPoint(true);
                }
                if (listener != null) {
                    listener.onRecordLongClick(position, holder.getView(R.id.tv_point_title), data);
                }
            }
        });
    }
}
