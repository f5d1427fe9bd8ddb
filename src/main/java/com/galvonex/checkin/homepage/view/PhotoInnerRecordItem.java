/*
 * Renders record-list entries whose type code is 5. The title comes from the photo tag template,
 * filled with the localized inner check-in type label and the record's feature. Selection and
 * binding follow the isForViewType and convert pattern of the other record items, with the shared
 * base-class binding order and the inner-item layout.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class PhotoInnerRecordItem extends BaseRecordItem {

    public PhotoInnerRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast requires DASignFinalData elements; any other object throws ClassCastException.
        return isPhotoInnerType((DASignFinalData) item, position);
    }

    public boolean isPhotoInnerType(DASignFinalData item, int position) {
        return item.getType() == 5;
    }


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindPhotoInner(holder, (DASignFinalData) item, position);
    }


    public void bindPhotoInner(ViewHolder holder, DASignFinalData item, int position) {
        String type = ResourceUtils.getStringById(R.string.checkin_type_inner);
        // Although the variable is named fDetail, the value comes from getFeature;
        // getFeatureDetail is not read anywhere in this item.
        String fDetail = item.getFeature();
        // The template takes two arguments: the type label first and the feature second.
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
