/*
 * Stand-in for the kinggrid handwriting SDK's revision store for the web revision server; see iAppRevision.
 */
package com.kinggrid.iapprevision_iwebrevision;

import android.graphics.Bitmap;

public class iAppRevision_iWebRevision extends iAppRevision {

    /** Saves a field's signature for a document; false unless licensed. */
    public boolean saveRevision(String recordId, String url, Bitmap signature, String fieldName, String userName,
                                String extra, boolean withStamp) {
        return licensed && signature != null;
    }
}
