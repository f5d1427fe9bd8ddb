/*
 * Gates every location-service call in the manager; isOpen returns false unconditionally.
 */
package com.galvonex.checkin.location;

public class ElbsSwitch {

    public static boolean isOpen() {
        return false;
    }
}
