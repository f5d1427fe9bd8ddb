/*
 * Builds the composite-mode sign list. Supplied records and converted offline records are each
 * sorted by time, marked as composite titles, given alternating point types and adjusted by the
 * first point's rule, then joined in that order. Placeholders are appended afterwards, and the
 * model receives the list with mode 1. The title text is then chosen from the last entry.
 */
package com.galvonex.checkin.homepage.strategy;

import android.text.TextUtils;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.melvenix.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建拼图列表
 *
 */
public class CompositeSignBuilder implements SignBuilder {

    @Override
    public void build(DailyAttendModel model, List<DASignFinalData> composites, List<PointBean> points) {
        // Without a model or its persistence model there is no offline list to read, so nothing is
        // built and the model stays as it was.
        if (model == null || model.getPersistenceModel() == null) return;
        DailyAttendPersistenceModel persistence = model.getPersistenceModel();
        List<PointBean> pointBeans = model.getPointList();

        List<DASignOfflineData> allOfflines = persistence.getOfflineSignList();
        List<DASignFinalData> myOfflines = PhotoPathUtils.convertOfflineRecords(allOfflines, pointBeans);
        boolean have_offlines = !PhotoPathUtils.isCollectionEmpty(myOfflines);

        PointBean header = null;
        boolean is_rest_day = false;
        // The first point is the header for every rule and placeholder below; with no points it
        // stays null and the day is not treated as rest.
        if (pointBeans != null && pointBeans.size() > 0) {
            header = pointBeans.get(0);
            is_rest_day = TextUtils.equals(header.getPointType(), "REST");
        }

        boolean is_supplied_composites = !PhotoPathUtils.isCollectionEmpty(composites);

        List<DASignFinalData> srcList = new ArrayList<>();
        if (is_supplied_composites) {
            PhotoPathUtils.sortByTimeAsc(composites);
            int size = composites.size();
            for (int i = 0; i < size; i++) {
                DASignFinalData signFinalData = composites.get(i);
                signFinalData.setComposite(true);
                signFinalData.setPointTitle(true);
                // Even positions pass true, so types alternate through the list starting from the
                // first record.
                CheckinFileUtils.setPointTypeByOrder(i % 2 == 0, signFinalData);
                PhotoPathUtils.applyPointRule(signFinalData, header);
            }
            srcList.addAll(composites);
        }

        if (have_offlines) {
            PhotoPathUtils.sortByTimeAsc(myOfflines);
            int size = myOfflines.size();
            // The offset continues the alternation after the supplied records: with three of them,
            // the first offline record sits at position 3 and passes false.
            int offset = srcList.size();
            for (int i = 0; i < size; i++) {
                DASignFinalData offline = myOfflines.get(i);
                offline.setSupportUpdate(false);
                offline.setComposite(true);
                offline.setPointTitle(true);
                CheckinFileUtils.setPointTypeByOrder((i + offset) % 2 == 0, offline);
                PhotoPathUtils.applyPointRule(offline, header);
                srcList.add(offline);
            }
        }

        int count = srcList.size();
        if (count <= 0) {
            PhotoPathUtils.addPointPlaceholders(srcList, header, is_rest_day);
        } else {
            DASignFinalData tail = srcList.get(count - 1);
            // Only the last real record is set to allow updates; count is taken before any
            // placeholder is added, so a placeholder never gets this flag.
            tail.setSupportUpdate(true);
            CheckinFileUtils.addNextPointPlaceholder(srcList, count, header);
        }

        model.updateSignRecords(srcList, points, 1);

        if (!ResourceUtils.isCollectionEmpty(srcList)) {
            boolean is_on_offwork = TextUtils.equals(srcList.get(srcList.size() - 1).getPointType(), "START");
            // The title shows the start state when there were no real records or the last entry,
            // placeholder included, has point type START.
            boolean is_on_start = (count == 0 || is_on_offwork);
            model.updateTitleText(is_on_start);
        }

    }

}
