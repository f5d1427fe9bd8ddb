/*
 * Renders record-list entries whose type code is 4 on the shared inner-item layout. The adapter
 * calls isForViewType to choose this item and then calls convert. convert builds a feature label
 * and runs the base-class binding steps in a fixed order.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class FeatureDetailRecordItem extends BaseRecordItem {

    public FeatureDetailRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast assumes every list element is a DASignFinalData; any other object throws
        // ClassCastException here before the type code is read.
        return isFeatureDetailType((DASignFinalData) item, position);
    }

    public boolean isFeatureDetailType(DASignFinalData item, int position) {
        return item.getType() == 4;
    }


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindFeatureDetail(holder, (DASignFinalData) item, position);
    }

    public void bindFeatureDetail(ViewHolder holder, DASignFinalData item, int position) {
        String fType = item.getFeature();
        String fDetail = item.getFeatureDetail();
        // TextUtils.isEmpty treats both null and "" as empty, and either selects the one-argument
        // tag filled with only the feature. A non-empty detail selects the two-argument tag,
        // filled with the feature and then the detail.
        String content = TextUtils.isEmpty(fDetail) ?
                String.format(ResourceUtils.getStringById(R.string.checkin_homepage_outer_item_tag_1), fType) :
                String.format(ResourceUtils.getStringById(R.string.checkin_homepage_outer_item_tag), fType, fDetail);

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
