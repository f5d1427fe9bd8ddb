package com.galvonex.ui.view.cn.qqtheme.framework.entity;

import java.io.Serializable;

/**
 * A place of the area picker: its code and its name.
 */
public class Area implements Serializable {
    private final String areaId;
    private final String areaName;

    public Area(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
