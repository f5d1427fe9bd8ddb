/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

/** A collected POI as listed by a query. Public fields, so that it reaches a page as JSON. */
public class CollectQueryData {
    public String positionId;
    public String cpCode;
    public String poiName;
    public String address;
    public double lat;
    public double lng;
    public String collectorId;

    @Override
    public String toString() {
        return "CollectQueryData{positionId=" + positionId + ", poiName=" + poiName + ", address=" + address
                + ", lat=" + lat + ", lng=" + lng + "}";
    }
}
