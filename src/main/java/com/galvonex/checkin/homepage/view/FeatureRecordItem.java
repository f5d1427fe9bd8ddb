/*
 * Renders record-list entries whose type code is 3 on the same inner-item layout as the other
 * record items. The title is the raw feature string with no resource template applied. The adapter
 * selects the item through isForViewType and binds it through convert.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class FeatureRecordItem extends BaseRecordItem {

    public FeatureRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast requires DASignFinalData elements; any other object in the list throws
        // ClassCastException.
        return isFeatureType((DASignFinalData) item, position);
    }

    public boolean isFeatureType(DASignFinalData item, int position) {
        return item.getType() == 3;
    }


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindFeatureRecord(holder, (DASignFinalData) item, position);
    }

    public void bindFeatureRecord(ViewHolder holder, DASignFinalData item, int position) {
        String content = item.getFeature();
        // The same base-class binding sequence as the other record items follows, and hideStatus
        // runs on every bind of this type.
        bindTimeAndTitle(holder, item, content);
        bindUpdateRecord(holder, position, item);
        hideStatus(holder);
        bindExpand(holder, position, item);
        bindPhotos(holder, position, item);
        bindContentClick(holder, position, item);
        bindHighlight(holder, position, item);
        bindRedDot(holder, position, item);
        bindSlideActions(holder, position, item);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }
}
