package com.galvonex.ui.adapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Stands a group in for a person where a selection list holds PersonDetails: the entry carries the
 * group's id, name and avatar, and is marked fake, since no person stands behind it.
 */
public class PersonDetailUtils {

    public static PersonDetail getPersonDetail(Group group) {
        if (group == null) {
            return null;
        }
        PersonDetail detail = new PersonDetail();
        detail.id = group.groupId;
        detail.name = group.groupName;
        detail.photoUrl = group.headerUrl;
        detail.isFake = true;
        return detail;
    }
}
