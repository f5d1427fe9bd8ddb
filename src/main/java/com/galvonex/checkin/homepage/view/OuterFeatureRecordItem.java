/*
 * Renders record-list entries whose type code is 2. buildOuterTag builds the title with the same
 * template choice FeatureDetailRecordItem makes for type 4, so the two types produce identical
 * text and differ only in which code selects them. Binding then follows the shared base-class
 * sequence on the inner-item layout.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class OuterFeatureRecordItem extends BaseRecordItem {

    public OuterFeatureRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isOuterFeatureType((DASignFinalData) item, position);
    }

    public boolean isOuterFeatureType(DASignFinalData item, int position) {
        return item.getType() == 2;
    }


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindOuterFeature(holder, (DASignFinalData) item, position);
    }


    public void bindOuterFeature(ViewHolder holder, DASignFinalData item, int position) {
        // The title string is finished before bindTimeAndTitle, because that call receives it as
        // its content argument.
        String content = buildOuterTag(item);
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

    /**
     * A null or empty detail selects the one-argument tag. For example, feature "B" with a null
     * detail formats only "B". A non-empty detail fills the two-argument tag in
     * feature-then-detail order.
     */
    private String buildOuterTag(DASignFinalData item) {
        String fType = item.getFeature();
        String fDetail = item.getFeatureDetail();
        return TextUtils.isEmpty(fDetail) ?
                String.format(ResourceUtils.getStringById(R.string.checkin_homepage_outer_item_tag_1), fType) :
                String.format(ResourceUtils.getStringById(R.string.checkin_homepage_outer_item_tag), fType, fDetail);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }
}
