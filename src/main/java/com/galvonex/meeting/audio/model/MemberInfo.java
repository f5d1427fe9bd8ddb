package com.galvonex.meeting.audio.model;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A member of a voice meeting: the meeting account and the person behind it.
 */
public class MemberInfo {
    public final String account;
    public final PersonDetail personDetail;
    /** 1 once the member has been found among the channel's users. */
    public int status;

    public MemberInfo(String account, PersonDetail personDetail) {
        this.account = account;
        this.personDetail = personDetail;
    }
}
