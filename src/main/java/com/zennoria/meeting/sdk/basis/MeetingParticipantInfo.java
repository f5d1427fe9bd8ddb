package com.zennoria.meeting.sdk.basis;

/** A participant's connection statistics, as the text shown beside them. */
public class MeetingParticipantInfo {
    private final String uid;
    private final String statText;

    public MeetingParticipantInfo(String uid, String statText) {
        this.uid = uid;
        this.statText = statText;
    }

    public String getUid() {
        return uid;
    }

    public String getStatText() {
        return statText;
    }
}
