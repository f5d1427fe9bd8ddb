/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

import java.util.List;

public class QueryResponseData {
    private final List<CollectQueryData> collectList;

    public QueryResponseData(List<CollectQueryData> collectList) {
        this.collectList = collectList;
    }

    public List<CollectQueryData> getCollectList() { return collectList; }
}
