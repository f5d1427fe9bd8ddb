// Stand-in for Tencent mars (a native network engine, not served by the registry): its start-up
// entry. There is no engine to start; it only records that it was called.
package com.tencent.mars;

public class Mars {
    private static boolean created;

    public static void onCreate(boolean isFirstStartup) {
        created = true;
    }

    public static boolean isCreated() {
        return created;
    }
}
