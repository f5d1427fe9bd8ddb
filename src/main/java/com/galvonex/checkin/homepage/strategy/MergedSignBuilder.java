/*
 * Builds the multi-schedule sign list. Supplied and offline records are joined, then every point
 * with no record gets an empty type 0 entry so each schedule still appears. The list is sorted by
 * the records' natural order, and each real record is marked as a previous-day sign or not against
 * the server time. The model receives the list with mode 0.
 */
package com.galvonex.checkin.homepage.strategy;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.networksdk.NetworkSdkContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 构建多排班列表 *
 */
public class MergedSignBuilder implements SignBuilder {

    @Override
    public void build(DailyAttendModel model, List<DASignFinalData> dataList, List<PointBean> points) {
        if (model == null || model.getPersistenceModel() == null) return;
        DailyAttendPersistenceModel persistence = model.getPersistenceModel();
        List<PointBean> pointBeans = model.getPointList();

        List<DASignOfflineData> allOfflines = persistence.getOfflineSignList();
        List<DASignFinalData> myOfflines = PhotoPathUtils.convertOfflineRecords(allOfflines, pointBeans);
        boolean is_offline_good = !PhotoPathUtils.isCollectionEmpty(myOfflines);
        boolean is_supplied_list1 = !PhotoPathUtils.isCollectionEmpty(dataList);

        List<DASignFinalData> srcList = new ArrayList<>();
        if (is_supplied_list1) {
            srcList.addAll(dataList);
        }
        if (is_offline_good) {
            srcList.addAll(myOfflines);
        }

        int size = srcList.size();
        // knownPoints holds each id found in a record, and unknownPoints each id of the points
        // argument that has no record; both skip duplicates.
        List<String> knownPoints = new ArrayList<>();
        List<String> unknownPoints = new ArrayList<>();
        if (size > 0) {
            for (DASignFinalData s : srcList) {

                if (!knownPoints.contains(s.getPointId())) {
                    knownPoints.add(s.getPointId());
                }
            }
        }

        // Example: records for ids A and B with points A, B, C, C leave unknownPoints as [C], so
        // only one placeholder is added.
        for (PointBean s : points) {
            String pointId = s.getPointId();
            if (knownPoints.contains(pointId)) continue;
            if (unknownPoints.contains(pointId)) continue;
            unknownPoints.add(pointId);
        }

        if (unknownPoints.size() > 0) {
            for (int i = 0; i < unknownPoints.size(); i++) {
                DASignFinalData empty = new DASignFinalData();
                PointBean point = PhotoPathUtils.findPointById(unknownPoints.get(i), points);
                // When no point matches the id, the placeholder keeps its default fields apart
                // from the type set below.
                if (point != null) {
                    PhotoPathUtils.copyPointInfo(point, empty);
                }
                empty.setType(0);
                srcList.add(empty);
            }
        }

        boolean is_supplied_list = !PhotoPathUtils.isCollectionEmpty(srcList);
        if (is_supplied_list) {
            Collections.sort(srcList);
            long serverTime = NetworkSdkContext.getInstance().getServerTime();
            for (DASignFinalData s : srcList) {
                // Type 0 entries, such as the placeholders added above, are skipped and keep
                // whatever previous-day flag they already had.
                if (s.getType() == 0) {
                    continue;
                }

                boolean is_yesterday = PhotoPathUtils.isEarlierThan(s, serverTime);
                s.setYesterdaySign(is_yesterday);
            }
        }

        model.updateSignRecords(srcList, points, 0);
    }

}
