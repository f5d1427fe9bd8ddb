/*
 * Row model for the managers section; it carries the list of managers that
 * OrganStructManagersProvider renders in a horizontal strip.
 */
package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class AdminSectionViewItem {
    private List<PersonDetail> managers;

    public List<PersonDetail> getManagers() {
        return managers;
    }

    public void setManagers(List<PersonDetail> managers) {
        this.managers = managers;
    }
}
