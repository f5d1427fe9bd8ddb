/*
 * Turns raw sensor angles into screen-orientation requests. A reading that differs by less than 20
 * degrees from the last accepted angle is ignored. An accepted reading is mapped into one of four
 * sectors and passed to subclasses through setRequestedOrientation.
 */
package com.galvonex.meeting.live.busi.ing.callback;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * 方向监听器
 */
public abstract class AutoOrientationEventListener extends OrientationEventListener {

    /**
     * Last accepted angle; any negative value, whether this initial -25 or a stored unknown
     * reading, is treated as 0 before the next comparison.
     */
    private int mLastOrientation = -25;

    public AutoOrientationEventListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            mLastOrientation = orientation;
            return;
        }
        if (mLastOrientation < 0) {
            mLastOrientation = 0;
        }
        // Example: with 0 as the last angle, a reading of 15 is ignored, while a reading of 100 is
        // accepted and falls in 45 to 134, which requests reverse landscape.
        if (orientation - mLastOrientation < 20 && orientation - mLastOrientation > -20) {
            return;
        }
        mLastOrientation = orientation;
        if (orientation > 314 || orientation < 45) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation < 135) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation < 225) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public abstract void setRequestedOrientation(int orientation);

}
