package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.model.XtAppChooseModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the local app list in step with the server: a sync fetches the portal list again and
 * stores it. One sync runs at a time; a request while one is running is dropped, and stopping
 * lets the next request start a new one.
 */
public class AppSyncUtil {

    private static volatile boolean syncing;

    /** Fetches the app list again, after the user changed or reordered it. */
    public static void syncApps() {
        if (syncing) {
            return;
        }
        syncing = true;
        XtAppChooseModel.fetchPortalsFromServer();
    }

    public static void syncAppList() {
        syncApps();
    }

    /** Called once a sync stored new portals. */
    public static void onPortalsUpdated() {
        syncing = false;
    }

    /** The screen that asked for syncs is gone. */
    public static void stopSync() {
        syncing = false;
    }

    public static void release() {
        stopSync();
    }

    public static void clear() {
        stopSync();
    }

    public static void clearAppCache() {
        stopSync();
    }

    /**
     * The portals whose supportType holds all bits of flag (every portal when its supportType is
     * 0, which means no restriction), grouped by category in the order they came.
     */
    public static List<PortalAppGroup> filterPortals(List<PortalModel> portals, int flag) {
        Map<String, PortalAppGroup> groups = new LinkedHashMap<>();
        if (portals != null) {
            for (PortalModel portal : portals) {
                if (portal == null || (portal.supportType != 0 && (portal.supportType & flag) != flag)) {
                    continue;
                }
                String key = portal.tagId == null ? "" : portal.tagId;
                PortalAppGroup group = groups.get(key);
                if (group == null) {
                    group = new PortalAppGroup();
                    group.tagId = portal.tagId;
                    group.tagName = portal.tagName;
                    groups.put(key, group);
                }
                group.apps.add(portal);
            }
        }
        return new ArrayList<>(groups.values());
    }
}
