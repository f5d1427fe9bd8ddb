/*
 * Holds chosen EcoUser objects in a list and finds them by a linear search that compares their
 * tags with equals. select appends a user and reports onAdd only when no held user has an equal
 * tag. removeTag drops the first match and reports it. getSelectedPersons turns the held users
 * into new PersonDetail objects.
 */
package com.galvonex.ecosystem.manager;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.tag.TagListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * The people chosen one by one, in the order they were chosen, matched by user id.
 */
public class OrgItemSource {
    private final List<EcoUser> users = new ArrayList<>();
    private final TagListener.TagChangeCallback callback;

    public OrgItemSource(TagListener.TagChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the first position whose tag equals the given one, or -1 when none matches.
     */
    private int indexOf(EcoTagData tag) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getEcoTagData().equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    public void select(EcoUser user) {
        if (indexOf(user.getEcoTagData()) >= 0) {
            return;
        }
        users.add(user);
        if (callback != null) {
            callback.onAdd(user.getEcoTagData());
        }
    }

    public void unselect(EcoUser user) {
        removeTag(user.getEcoTagData());
    }

    public void removeTag(EcoTagData tag) {
        // A null tag counts as absent, so nothing is removed or reported.
        int index = tag == null ? -1 : indexOf(tag);
        if (index < 0) {
            return;
        }
        // The reported tag is the held user's, which can be a different object from the one passed
        // in when the two are only equal.
        EcoUser removed = users.remove(index);
        if (callback != null) {
            callback.onRemove(removed.getEcoTagData());
        }
    }

    public boolean isSelected(EcoTagData tag) {
        return tag != null && indexOf(tag) >= 0;
    }

    /**
     * The chosen people as contacts; their ids carry "_ext" so they are told apart from people of
     * the own company.
     */
    public List<PersonDetail> getSelectedPersons() {
        // Builds a new list and new details on each call; editing them does not change the held
        // users.
        List<PersonDetail> persons = new ArrayList<>();
        for (EcoUser user : users) {
            PersonDetail detail = new PersonDetail();
            // A user id of u7 becomes u7_ext; a null user id becomes null_ext through string
            // concatenation.
            detail.id = user.getUserId() + "_ext";
            detail.oid = user.getOid();
            detail.name = user.getName();
            detail.photoUrl = user.getPhotoUrl();
            detail.status = 3;
            detail.department = user.getDepartment();
            detail.jobTitle = user.getJobTitle();
            persons.add(detail);
        }
        return persons;
    }
}
