// Stand-in for the guide library's store (not served): named counters that the guides read and
// the app may preset, kept for the life of the process.
package com.qw.curtain.lib;

import java.util.HashMap;
import java.util.Map;

public class GuideManager {

    private static final GuideManager INSTANCE = new GuideManager();

    private final Map<String, Integer> values = new HashMap<>();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setIntValue(String key, int value) {
        values.put(key, value);
    }

    public synchronized int getIntValue(String key) {
        Integer value = values.get(key);
        return value == null ? 0 : value;
    }
}
