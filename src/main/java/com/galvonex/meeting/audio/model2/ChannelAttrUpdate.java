/*
 * Turns one channel attribute key and value into either a person status or a meeting status,
 * chosen by the prefix of the key. Both nested classes parse with plain Gson, which ignores
 * @Expose, so only @SerializedName affects field names. Each parser falls back to a default object
 * when the JSON is malformed.
 */
package com.galvonex.meeting.audio.model2;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelAttrUpdate {
    private PersonStatus person;
    private MeetingStatus2 meeting;
    private String targetId;
    // 0 人员状态 1 会议状态
    private int type;

    /**
     * The key "person_u42" gives targetId "u42", type 0 and a parsed person. The key "meeting_x"
     * gives type 1, a parsed meeting and a null targetId. A null or unmatched key leaves type at 0
     * with person and meeting both null, so type 0 alone does not mean a person update.
     */
    public ChannelAttrUpdate(String key, String value) {
        if (key != null && key.startsWith("person_")) {
            person = PersonStatus.fromJson5(value);
            targetId = key.substring("person_".length());
            type = 0;
        } else if (key != null && key.startsWith("meeting_")) {
            type = 1;
            meeting = MeetingStatus2.fromJson4(value);
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    public PersonStatus getPerson() {
        return person;
    }

    public MeetingStatus2 getMeeting() {
        return meeting;
    }

    public static boolean isDelete(String action) {
        // The check ignores case, so "DEL" also counts. A null action returns false.
        return "del".equalsIgnoreCase(action);
    }

    public static class MeetingStatus2 {
        @Expose
        @SerializedName("sendBy")
        private String sendBy;


        @Expose
        @SerializedName("meetingType")
        private int meetingType;


        public MeetingStatus2(String sendBy, int meetingType) {
            this.sendBy = sendBy;
            this.meetingType = meetingType;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * Malformed JSON falls back to a null sendBy with meetingType 2. A null json string makes
         * Gson return null, so callers can still receive null.
         */
        public static MeetingStatus2 fromJson4(String json) {
            MeetingStatus2 status;
            try {
                status = new Gson().fromJson(json, MeetingStatus2.class);
            } catch (Exception e) {
                status = new MeetingStatus2(null, 2);
                e.printStackTrace();
            }
            return status;
        }
    }

    public static class PersonStatus {
        @Expose
        @SerializedName("sendBy")
        private String sendBy;


        @Expose
        @SerializedName("personStatus")
        private int personStatus;

        public PersonStatus(String sendBy, int personStatus) {
            this.sendBy = sendBy;
            this.personStatus = personStatus;
        }

        public int getPersonStatus() {
            return personStatus;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * As with meetings, malformed JSON gives a status with a null sendBy and personStatus 1. A
         * null json string returns null.
         */
        public static PersonStatus fromJson5(String json) {
            PersonStatus status;
            try {
                status = new Gson().fromJson(json, PersonStatus.class);
            } catch (Exception e) {
                status = new PersonStatus(null, 1);
                e.printStackTrace();
            }
            return status;
        }
    }
}
