/*
 * Wraps a group id in a public, non-final field.
 */
package com.melvenix.android.model;

public class GroupIdHolder {
    public String groupId;

    public GroupIdHolder(String groupId) {
        this.groupId = groupId;
    }
}
