/*
 * Pairs a live id with a person; two members are equal when their live ids match, whoever the
 * person is.
 */
package com.galvonex.meeting.common.model;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

public class ConnectMember {
    private String liveId;
    private PersonDetail personDetail;
    private String extraValue;

    public ConnectMember(String liveId, PersonDetail personDetail) {
        this.liveId = liveId;
        this.personDetail = personDetail;
    }

    public String getLiveId() {
        return liveId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectMember)) {
            return false;
        }
        ConnectMember mergerMember = (ConnectMember) obj;
        // Equality ignores personDetail and extraValue: two members with liveId "a" but different
        // people are equal, so a set keeps only one of them.
        return TextUtils.equals(mergerMember.getLiveId(), liveId);
    }

    @Override
    public int hashCode() {
        // Hashes only liveId to stay consistent with equals; a member with a null liveId throws
        // NullPointerException here, although equals accepts null.
        return liveId.hashCode();
    }

    @Override
    public String toString() {
        return "LivePerson{" +
                "liveId='" + liveId + '\'' +
                ", personDetail=" + personDetail +
                ", extraValue='" + extraValue + '\'' +
                '}';
    }
}
