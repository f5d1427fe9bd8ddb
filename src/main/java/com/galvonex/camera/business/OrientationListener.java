/*
 * Keeps the last angle passed to onOrientationChanged so getRotation can read it; the value
 * updates only after enable() is called, and ORIENTATION_UNKNOWN is stored when the device lies
 * flat.
 */
package com.galvonex.camera.business;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    private int mRotation;

    public int getRotation() {
        return mRotation;
    }

    OrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        mRotation = orientation;
    }
}
