/*
 * Stores the latest device orientation from OrientationEventListener for callers to read; it
 * updates only while enabled.
 */
package com.galvonex.face.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 屏幕方向监听
 */

public class ScreenOrientationListener extends OrientationEventListener {


    private int mRotation;

    public int getRotation() {
        return mRotation;
    }

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        this.mRotation = orientation;
    }
}
