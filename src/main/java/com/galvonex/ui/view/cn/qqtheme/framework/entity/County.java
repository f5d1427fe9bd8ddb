package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * A county of the area picker.
 */
public class County extends Area {
    public County(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
