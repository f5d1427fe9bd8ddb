package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the departments picked as a whole in step with the persons picked: a department counts as
 * picked when it or its parent was picked, and stops counting once one of its members is dropped.
 */
public class SelectedOrgsManager {

    private SelectedOrgsManager() {
    }

    public static boolean isOrgSelected(String parentId, String orgId) {
        SelectedOrgsStore store = SelectedOrgsStore.getInstance();
        return store.isSelected(orgId) || store.isSelected(parentId);
    }

    /**
     * Unchecking a department also unchecks its parent, which is then no longer picked whole.
     */
    public static void updateOrgSelected(OrgInfo org, boolean checked, boolean isShowMe) {
        if (org == null || TextUtils.isEmpty(org.id)) {
            return;
        }
        if (checked) {
            SelectedOrgsStore.getInstance().add(org.id);
        } else {
            SelectedOrgsStore.getInstance().remove(org.id);
            SelectedOrgsStore.getInstance().remove(org.parentId);
        }
    }

    public static void updateOrgSelected(OrgPeronsResponse org, boolean checked, boolean isShowMe) {
        if (org == null) {
            return;
        }
        OrgInfo info = new OrgInfo();
        info.id = org.id;
        info.parentId = org.parentId;
        updateOrgSelected(info, checked, isShowMe);
    }

    /**
     * Marks the department picked when every member of it that the picker has loaded is among the
     * picked persons; the current user is left out of that count unless isShowMe.
     */
    public static void selectOrg(String orgId, boolean isShowMe) {
        OrgPeronsResponse org = SelectedOrgsCache.getInstance().get(orgId);
        if (org == null) {
            return;
        }
        Set<String> pickedIds = new HashSet<>();
        for (PersonDetail person : SelectedPersonsHolder.getInstance().getPersons()) {
            pickedIds.add(person.id);
        }
        List<OrgInfo> members = org.allPersons;
        if (members == null || members.isEmpty()) {
            return;
        }
        for (OrgInfo member : members) {
            String personId = member.personId;
            if (TextUtils.isEmpty(personId) || (!isShowMe && Me.get().isCurrentMe(personId))) {
                continue;
            }
            if (!pickedIds.contains(personId)) {
                return;
            }
        }
        SelectedOrgsStore.getInstance().add(orgId);
    }

    public static void unselectOrg(String orgId) {
        SelectedOrgsStore.getInstance().remove(orgId);
    }

    /**
     * A dropped person's departments, from longOrgIdsStr, are no longer picked whole.
     */
    public static void unselectPerson(PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.longOrgIdsStr)) {
            return;
        }
        for (String orgId : person.longOrgIdsStr.split(",")) {
            SelectedOrgsStore.getInstance().remove(orgId.trim());
        }
    }

    public static void clear() {
        SelectedOrgsStore.getInstance().clear();
        SelectedOrgsCache.getInstance().clear();
        SelectedPersonsHolder.getInstance().setPersons(null);
    }
}
