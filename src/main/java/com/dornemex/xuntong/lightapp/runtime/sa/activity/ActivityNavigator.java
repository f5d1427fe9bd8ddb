package com.dornemex.xuntong.lightapp.runtime.sa.activity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Prepares the activity that hosts a system web view (one without the X5 core): its window is
 * drawn with hardware acceleration, which the system web view needs for video and canvas pages.
 */
public class ActivityNavigator {

    public static void openActivity(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
