/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls; location hands on
 * to android.location, and collected POIs are kept in this process instead of on the SDK server.
 */
package com.melvarex.x.collect;

import com.melvarex.x.collect.entities.DeleteResponseData;

public interface DeleteListener {
    void onDeleteSuccess(int code, String msg, DeleteResponseData data);

    void onDeleteError(int code, String msg);
}
