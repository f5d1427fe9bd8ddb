/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

import java.util.List;

public class CollectResponseData {
    private final String poiId;
    private final List<CollectPoint> collectPoints;

    public CollectResponseData(String poiId, List<CollectPoint> collectPoints) {
        this.poiId = poiId;
        this.collectPoints = collectPoints;
    }

    public String getPoiId() { return poiId; }
    public List<CollectPoint> getCollectPoints() { return collectPoints; }
}
