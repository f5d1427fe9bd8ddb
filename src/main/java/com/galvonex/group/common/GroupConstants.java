package com.galvonex.group.common;

/**
 * Constants shared by the group and contact lists.
 */
public final class GroupConstants {

    private GroupConstants() {
    }

    public static final class SortKey {

        /** The section of names that start with no Latin letter. */
        public static final String SPECIAL_KEY = "#";

        private SortKey() {
        }
    }
}
