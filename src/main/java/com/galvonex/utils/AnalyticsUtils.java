/*
 * Sends a named tracking event through TrackUtils with an "eid" and "userid" map, and keeps static
 * flags and invite counters as process-wide mutable state that any caller may read or write.
 */
package com.galvonex.utils;

import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;

import java.util.HashMap;

public class AnalyticsUtils {
    public static void logEvent(String event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eid", Me.get().open_eid);
        map.put("userid", Me.get().getUserId());
        TrackUtils.reportEvent(event, map);
    }

    public static class FeatureFlags {
        public static boolean enabled;
    }

    /** Login-flow facts for the statistics: set once a team is created in the flow. */
    public static class Login {
        public static boolean teamCreated;
    }

    public static class InviteState {
        /**
         * Both counters start at zero, and nothing in this class resets them.
         */
        public static int firstCount = 0;
        public static int secondCount = 0;
    }
}
