/*
 * Contract for strategies that build a day's sign record list from supplied records and points and
 * push it into the model.
 */
package com.galvonex.checkin.homepage.strategy;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.model.DailyAttendModel;

import java.util.List;

public interface SignBuilder {
    void build(DailyAttendModel model, List<DASignFinalData> dataList, List<PointBean> points);
}
