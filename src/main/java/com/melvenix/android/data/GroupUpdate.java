/*
 * Event payload pairing a Group with a selected flag; the no-argument constructor leaves group
 * null.
 */
package com.melvenix.android.data;

import com.dornemex.eas.eclite.model.Group;

public class GroupUpdate {
    public Group group;
    public boolean selected;

    public GroupUpdate() {
    }

    public GroupUpdate(Group group) {
        this.group = group;
    }
}
