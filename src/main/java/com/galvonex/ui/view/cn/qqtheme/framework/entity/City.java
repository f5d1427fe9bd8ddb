package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * A city of the area picker.
 */
public class City extends Area {
    public City(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
