package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.domain.SynPerson;

/**
 * Applies a synced copy of the current user's own person record to Me and stores it, so the
 * profile shown in the app follows changes made elsewhere.
 */
public final class SelfInfoUpdater {

    private SelfInfoUpdater() {
    }

    public static void update(SynPerson person) {
        if (person == null) {
            return;
        }
        Me me = Me.get();
        me.name = person.name;
        me.photoUrl = person.photoUrl;
        me.department = person.department;
        me.gender = person.gender;
        me.jobTitle = person.jobTitle;
        me.isAdmin = person.isAdmin;
        me.orgFlagId = person.orgFlagId;
        me.orgFlagName = person.orgFlagName;
        Me.put(me);
    }
}
