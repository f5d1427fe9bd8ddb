/*
 * Hides the status bar by setting the fullscreen window flag on the activity.
 */
package com.alnedex.livedetect.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
