/*
 * Holds the sign-list response as one nested Data object with two lists: the signs as
 * DAttendNetBean records and the points as PointBean entries. Neither list has an initial value,
 * so getSigns or getPoints returns null until the list has been set.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 签到记录列表接口的返回：当天的签到记录与考勤点
 */
@SuppressWarnings("serial")
public class DASignListNetBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<DAttendNetBean> signs;
        private List<PointBean> points;

        public List<DAttendNetBean> getSigns() {
            return signs;
        }

        public List<PointBean> getPoints() {
            return points;
        }
    }
}
