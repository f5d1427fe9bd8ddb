/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

/** A POI to collect at the current position. */
public class CollectData {
    private String name;
    private String address;
    private String collectorId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCollectorId() { return collectorId; }
    public void setCollectorId(String collectorId) { this.collectorId = collectorId; }
}
