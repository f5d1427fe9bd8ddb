package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The departments opened while picking persons, by id, so that a department can be marked as
 * picked once all of its members are.
 */
public class SelectedOrgsCache {
    private static final SelectedOrgsCache INSTANCE = new SelectedOrgsCache();
    private final Map<String, OrgPeronsResponse> orgs = new HashMap<>();

    public static SelectedOrgsCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String orgId, OrgPeronsResponse org) {
        orgs.put(orgId, org);
    }

    public synchronized OrgPeronsResponse get(String orgId) {
        return orgs.get(orgId);
    }

    public synchronized void clear() {
        orgs.clear();
    }
}
