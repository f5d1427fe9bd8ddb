package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * A province of the area picker.
 */
public class Province extends Area {
    public Province(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
