/*
 * Wraps one Group object, given to the constructor and exposed only through a getter.
 */
package com.melvenix.android.model;

import com.dornemex.eas.eclite.model.Group;

public class GroupHolder {
    private Group group;

    public GroupHolder(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

}
