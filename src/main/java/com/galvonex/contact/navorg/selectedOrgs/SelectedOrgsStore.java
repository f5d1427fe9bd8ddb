package com.galvonex.contact.navorg.selectedOrgs;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the departments picked as a whole in the person picker.
 */
public class SelectedOrgsStore {
    private static final SelectedOrgsStore INSTANCE = new SelectedOrgsStore();
    private final Set<String> orgIds = new HashSet<>();

    public static SelectedOrgsStore getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String orgId) {
        if (orgId != null) {
            orgIds.add(orgId);
        }
    }

    public synchronized void remove(String orgId) {
        orgIds.remove(orgId);
    }

    public synchronized boolean isSelected(String orgId) {
        return orgId != null && orgIds.contains(orgId);
    }

    public synchronized void clear() {
        orgIds.clear();
    }
}
