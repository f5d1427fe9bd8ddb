/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect.entities;

import java.util.List;

public class DeleteResponseData {
    private final List<String> deletedIds;

    public DeleteResponseData(List<String> deletedIds) {
        this.deletedIds = deletedIds;
    }

    public List<String> getDeletedIds() { return deletedIds; }
}
