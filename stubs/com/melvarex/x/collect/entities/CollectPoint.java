/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

/** The position at which a POI was collected. */
public class CollectPoint {
    private final String cpCode;
    private final double latitude;
    private final double longitude;

    public CollectPoint(String cpCode, double latitude, double longitude) {
        this.cpCode = cpCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCpCode() { return cpCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    @Override
    public String toString() {
        return "CollectPoint{cpCode=" + cpCode + ", latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
