/*
 * Binds rows of type 7 with the shared record layout, calling the BaseRecordItem helpers in a
 * fixed order. The second line is the feature text formatted into a string resource template.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class IntelligentRecordItem extends BaseRecordItem<DASignFinalData> {
    public IntelligentRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(activity, listener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    @Override
    public boolean isForViewType(DASignFinalData item, int position) {
        return isIntelligentType(item, position);
    }

    @Override
    public void convert(ViewHolder holder, DASignFinalData data, int position) {
        bindItem(holder, data, position);
    }

    public boolean isIntelligentType(DASignFinalData data, int position) {
        return data.getType() == 7;
    }

    /**
     * The order matters: bindTimeAndTitle resets the slide offsets first, bindPhotos runs after
     * bindExpand because it may reset the expand area, and bindHighlight sets the title visibility
     * before bindRedDot reads it.
     */
    public void bindItem(ViewHolder holder, DASignFinalData data, int position) {
        String su = String.format(ResourceUtils.getStringById(R.string.checkin_homepage_intelligent_item_tag), data.getFeature());

        bindTimeAndTitle(holder, data, su);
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
