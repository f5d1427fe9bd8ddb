/*
 * Renders record-list entries whose type code is 6. It builds the same photo tag title as the
 * type-5 item but passes the outer check-in type label. Type checking, binding order and layout
 * match the other record items, so the two photo items differ only in the selecting code and the
 * label resource.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class PhotoOuterRecordItem extends BaseRecordItem {

    public PhotoOuterRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast requires DASignFinalData elements; any other object throws ClassCastException.
        return isPhotoOuterType((DASignFinalData) item, position);
    }

    public boolean isPhotoOuterType(DASignFinalData item, int position) {
        return item.getType() == 6;
    }


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindPhotoOuter(holder, (DASignFinalData) item, position);
    }


    public void bindPhotoOuter(ViewHolder holder, DASignFinalData item, int position) {
        String type = ResourceUtils.getStringById(R.string.checkin_type_outer);
        // Although the variable is named fDetail, the value comes from getFeature; the feature
        // detail is never used here.
        String fDetail = item.getFeature();
        // The outer type label fills the first template argument and the feature fills the second.
        String content = String.format(ResourceUtils.getStringById(R.string.checkin_homepage_photo_item_tag), type, fDetail);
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
