/*
 * Plain holder for the isSpaceUser flag and the integer timeInterval, both set and read without
 * checks; they start as false and 0.
 */
package com.galvonex.domain;

public class SpaceUserInfo {
    private boolean isSpaceUser;
    private int timeInterval;

    public boolean isSpaceUser() {
        return isSpaceUser;
    }

    public void setSpaceUser(boolean spaceUser) {
        isSpaceUser = spaceUser;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
