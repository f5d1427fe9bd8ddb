/*
 * Carries a check point's settings parsed from a server JSON object. The fields may sit at the top
 * level or inside a nested "data" object. toSignPointInfo copies the naming and address fields
 * into the lighter SignPointInfo.
 */
package com.galvonex.checkin.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 签到点的设置：名称、地址、经纬度、签到范围（米）和上下班时段
 */
@SuppressWarnings("serial")
public class CheckPointInfo implements Serializable {
    public String id;
    public String pointId;
    public String positionName;
    public String positionNameRemark;
    public String address;
    public double lat;
    public double lng;
    public int offset;
    public String startWorkBegin;
    public String startWorkEnd;
    public String endWorkBegin;
    public String endWorkEnd;
    public int clockInSectionTimes;

    public CheckPointInfo() {
    }

    public CheckPointInfo(JSONObject obj) {
        JSONObject data = obj.optJSONObject("data");
        // When a "data" object is present, only it is read and top-level keys are ignored.
        JSONObject o = data != null ? data : obj;
        id = o.optString("id", null);
        // pointId falls back to id when its key is missing, so either key is enough; id itself
        // stays null when absent.
        pointId = o.optString("pointId", id);
        positionName = o.optString("positionName");
        positionNameRemark = o.optString("positionNameRemark");
        address = o.optString("address");
        // Missing coordinates read as 0, 0.
        lat = o.optDouble("lat", 0);
        lng = o.optDouble("lng", 0);
        // A missing radius reads as 0, as do missing section times below.
        offset = o.optInt("offset");
        startWorkBegin = o.optString("startWorkBegin");
        startWorkEnd = o.optString("startWorkEnd");
        endWorkBegin = o.optString("endWorkBegin");
        endWorkEnd = o.optString("endWorkEnd");
        clockInSectionTimes = o.optInt("clockInSectionTimes");
    }

    public SignPointInfo toSignPointInfo() {
        SignPointInfo info = new SignPointInfo();
        // pointId is null only when both keys were absent or the no-arg constructor was used; then
        // id is taken, which may also be null.
        info.pointId = pointId != null ? pointId : id;
        info.pointName = positionName;
        info.alias = positionNameRemark;
        info.pointAddress = address;
        return info;
    }
}
