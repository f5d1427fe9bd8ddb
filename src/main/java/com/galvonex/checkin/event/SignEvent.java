/*
 * Holds a notify type fixed at construction and exposed only through its getter.
 */
package com.galvonex.checkin.event;

public class SignEvent {

    private int notifyType;

    public SignEvent(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getNotifyType() {
        return notifyType;
    }
}
