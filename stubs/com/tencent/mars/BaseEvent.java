// Stand-in for Tencent mars (a native network engine, not served by the registry): the app-state
// events it listens to. They are recorded and otherwise ignored.
package com.tencent.mars;

public class BaseEvent {
    private static boolean foreground;

    public static void onForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void onNetworkChange() {
    }
}
