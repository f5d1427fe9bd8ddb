package com.galvonex.meeting.common.helper;

import android.os.Build;
import android.provider.Settings;

import com.galvonex.common.AppContext;

/**
 * From Android 10 an app in the background may open a screen only while it may draw over other
 * apps.
 */
public class BackgroundPermissionHelper {

    public static boolean canOpenFromBackground() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(AppContext.getApplication());
    }
}
