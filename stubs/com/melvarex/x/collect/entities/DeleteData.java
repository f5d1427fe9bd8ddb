/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

import java.util.List;

/** The POIs to delete, by id, under a collector id. */
public class DeleteData {
    private List<String> poiIdList;
    private String collectorId;

    public List<String> getPoiIdList() { return poiIdList; }
    public void setPoiIdList(List<String> poiIdList) { this.poiIdList = poiIdList; }
    public String getCollectorId() { return collectorId; }
    public void setCollectorId(String collectorId) { this.collectorId = collectorId; }
}
