/*
 * Stand-in for the kinggrid handwriting SDK's extended revision store; see iAppRevision.
 */
package com.kinggrid.iapprevision_iwebrevision;

import android.graphics.Bitmap;

public class iAppRevision_iWebRevisionEx extends iAppRevision {

    /** Saves a field's signature for a document at a density; false unless licensed. */
    public boolean saveRevision(String url, String recordId, String userName, String fieldName, Bitmap signature,
                                String type, String density) {
        return licensed && signature != null;
    }
}
