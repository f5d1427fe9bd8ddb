/*
 * Pairs a group with an integer position; both fields are public and set through the constructor.
 */
package com.galvonex.im.group.filter.a;

import com.dornemex.eas.eclite.model.Group;

public class GroupPosition {
    public Group group;
    public int position;

    public GroupPosition(int position, Group group) {
        this.position = position;
        this.group = group;
    }
}
