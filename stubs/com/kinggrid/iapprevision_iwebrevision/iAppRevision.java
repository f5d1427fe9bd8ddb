/*
 * Stand-in for the kinggrid handwriting SDK's revision store (com.kinggrid.iapprevision_iwebrevision),
 * whose server cannot be had. Licensed by the key given to setCopyRight, which this stand-in cannot
 * verify: no key is accepted, so nothing is saved to the document server.
 */
package com.kinggrid.iapprevision_iwebrevision;

import android.app.Activity;

public class iAppRevision {

    protected boolean licensed;

    public void setCopyRight(Activity activity, String key, String userName) {
        licensed = false;
    }

    /** Marks the document recordId as revised by userName on the server at url; unlicensed, nothing is sent. */
    public void updateDoc(String url, String userName, String recordId) {
    }
}
