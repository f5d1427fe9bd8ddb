/*
 * An event with a type plus either an account or a list of user ids. The list constructor always
 * sets type to TYPE_CALLING (2). Whichever of account or userIds a constructor does not set stays
 * null.
 */
package com.galvonex.meeting.audio.model2;

import java.util.List;

public class JoinEvent {
    public static final int TYPE_CALLING = 2;


    private int type;
    private List<String> userIds;
    private String account;

    public JoinEvent(int type, String account) {
        this.type = type;
        this.account = account;
    }

    public JoinEvent(List<String> persons) {
        this.type = TYPE_CALLING;
        this.userIds = persons;
    }

    public int getType() {
        return type;
    }


    public List<String> getUserIds() {
        return userIds;
    }

    public String getAccount() {
        return account;
    }
}
