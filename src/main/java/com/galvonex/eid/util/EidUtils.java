package com.galvonex.eid.util;

import java.util.Map;

/**
 * Looks up the enterprise id (eid) of a group participant in the group's id-to-eid map.
 */
public final class EidUtils {

    private EidUtils() {
    }

    /**
     * Returns null when the map is missing or holds no eid for the id.
     */
    public static String getEid(Map<String, String> userEidMap, String id) {
        if (userEidMap == null || id == null) {
            return null;
        }
        return userEidMap.get(id);
    }
}
