/*
 * Builds the default sign list from supplied records followed by converted offline records, or a
 * single empty placeholder when both are empty. The list is sorted newest first and handed to the
 * model with mode 2.
 */
package com.galvonex.checkin.homepage.strategy;

import android.text.TextUtils;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.melvenix.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建默认列表 *
 */
public class FallbackSignBuilder implements SignBuilder {

    @Override
    public void build(DailyAttendModel model, List<DASignFinalData> dataList, List<PointBean> points) {
        if (model == null || model.getPersistenceModel() == null) return;
        DailyAttendPersistenceModel persistence = model.getPersistenceModel();
        List<PointBean> pointBeans = model.getPointList();

        List<DASignOfflineData> offlines = persistence.getOfflineSignList();
        // Offline records are converted against the points argument here, not the model's point
        // list that is later passed to the model.
        List<DASignFinalData> myOfflines = PhotoPathUtils.convertOfflineRecords(offlines, points);
        boolean is_good_list1 = !PhotoPathUtils.isCollectionEmpty(dataList);
        boolean is_good_list2 = !PhotoPathUtils.isCollectionEmpty(myOfflines);

        List<DASignFinalData> srcList = new ArrayList<>();
        if (is_good_list1) {
            srcList.addAll(dataList);
        }
        if (is_good_list2) {
            srcList.addAll(myOfflines);
        }

        int size = srcList.size();
        PointBean pointBean = ResourceUtils.isCollectionEmpty(points) ? null : points.get(0);

        if (size == 0) {
            // The tip comes from the first point's description; a missing point and a null or
            // empty description both fall back to the no-sign string resource.
            String tip = (pointBean == null) ? (ResourceUtils.getString(R.string.checkin_empty_no_sign_tip)) : pointBean.getPointDesc();
            tip = TextUtils.isEmpty(tip) ? ResourceUtils.getString(R.string.checkin_empty_no_sign_tip) : tip;
            PhotoPathUtils.addEmptyPlaceholder(srcList, tip);
        }

        // Sorting happens after the placeholder is added, so the empty case still yields a
        // one-item list.
        PhotoPathUtils.sortByTimeDesc(srcList);

        model.updateSignRecords(srcList, pointBeans, 2);
    }
}
