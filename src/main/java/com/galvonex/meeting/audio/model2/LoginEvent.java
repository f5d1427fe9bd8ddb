/*
 * An event holding a type plus optional subType and extra codes. The shorter constructors leave
 * the values they omit at 0.
 */
package com.galvonex.meeting.audio.model2;

public class LoginEvent {

    private int type;
    private int subType;

    private int extra;


    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, int subType) {
        this.subType = subType;
        this.type = type;
    }

    public LoginEvent(int type, int subType, int extra) {
        this.type = type;
        this.subType = subType;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public int getExtra() {
        return extra;
    }
}
