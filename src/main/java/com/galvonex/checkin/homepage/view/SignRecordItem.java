/*
 * Binds rows of type 1 with the same layout and bind order as IntelligentRecordItem; the only
 * difference is that the raw feature text is the second line.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class SignRecordItem extends BaseRecordItem<DASignFinalData> {
    public SignRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    @Override
    public boolean isForViewType(DASignFinalData item, int position) {
        return isSignType(item, position);
    }

    @Override
    public void convert(ViewHolder holder, DASignFinalData data, int position) {
        bindItem(holder, data, position);
    }

    /**
     * Only the item's type decides; position is ignored.
     */
    public boolean isSignType(DASignFinalData data, int position) {
        return data.getType() == 1;
    }

    /**
     * Keep bindHighlight before bindRedDot, because the dot checks the title visibility that
     * bindHighlight sets.
     */
    public void bindItem(ViewHolder holder, DASignFinalData data, int position) {
        bindTimeAndTitle(holder, data, data.getFeature());
        bindSlideActions(holder, position, data);
        hideStatus(holder);
        bindExpand(holder, position, data);
        bindPhotos(holder, position, data);
        bindContentClick(holder, position, data);
        bindHighlight(holder, position, data);
        bindRedDot(holder, position, data);
        bindUpdateRecord(holder, position, data);
    }
}
