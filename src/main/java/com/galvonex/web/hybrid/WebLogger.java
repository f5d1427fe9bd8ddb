/*
 * Sends web-layer log lines to the WebLogHelper channel when web logging is enabled in
 * WebDebugConfig, and to plain debug output otherwise. logMemoryInfo builds one such line from the
 * memory and network state.
 */
package com.galvonex.web.hybrid;

import android.app.Activity;
import android.app.ActivityManager;

import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.melvenix.android.util.ResourceUtils;

public class WebLogger {
    public static void logMessage(String message) {
        if (WebDebugConfig.getInstance().isEnableLog()) {
            Logger2.writeToChannel("WebLogHelper", message);
        } else {
            Logger2.debug("WebLogHelper", message);
        }
    }

    public static void logMemoryInfo() {
        // Heap figures are bytes divided by 1024*1024, printed as megabyte doubles; for example,
        // 268435456 bytes prints as 256.0. memoryClass is already in megabytes.
        logMessage("Memory|" + "memoryClass=" + ((ActivityManager) AppContext.getApplication().getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass()
                + ",maxMemory=" + Runtime.getRuntime().maxMemory() / (1024.0 * 1024.0)
                + ",totalMemory=" + Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0)
                + ",freeMemory=" + Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0)
                + ",networkAvailable=" + ResourceUtils.DeviceUtils.isConnected()
                + ",wifiConnected=" + ResourceUtils.DeviceUtils.isWifiNetwork());
    }
}
