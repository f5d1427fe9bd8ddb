/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

/** One page (1-based) of the POIs collected under a collector id. */
public class QueryData {
    private int currentPage;
    private int pageSize;
    private String collectorId;

    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public String getCollectorId() { return collectorId; }
    public void setCollectorId(String collectorId) { this.collectorId = collectorId; }
}
