/*
 * Holds a province's code and name, as Area does, plus its own list of cities.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the area picker, with its cities.
 */
public class Province extends Area {
    private final List<City> cities = new ArrayList<>();

    public Province(String areaId, String areaName) {
        super(areaId, areaName);
    }

    public List<City> getCities() {
        return cities;
    }

    /**
     * Copies the given cities into the held list, replacing any cities held before.
     */
    public void setCities(List<City> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
    }
}
