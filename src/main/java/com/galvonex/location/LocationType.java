package com.galvonex.location;

/**
 * The map SDK that a location came from; the config ids are 1 AMap, 2 Baidu, 3 Tencent.
 */
public enum LocationType {
    AMAP("amap"),
    BAIDU("baidu"),
    TENCENT("tencent");

    private final String desc;

    LocationType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
