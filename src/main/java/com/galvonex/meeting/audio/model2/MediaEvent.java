/*
 * An event with an int type and a payload typed only as Object. The nested UserVolume and
 * SpeakEntry each pair a user id with a volume level or a mute flag.
 */
package com.galvonex.meeting.audio.model2;

public class MediaEvent {

    private int mType;
    private Object data;

    public MediaEvent(int type, Object extra) {
        mType = type;
        this.data = extra;
    }

    public int getType() {
        return mType;
    }

    /**
     * The payload comes back as Object, so callers must cast it to the class they expect.
     */
    public Object getData() {
        return data;
    }

    public static class UserVolume {
        public String userId;
        public int mVolume;

        public UserVolume(String userId, int volume) {
            this.userId = userId;
            mVolume = volume;
        }
    }

    public static class SpeakEntry {
        public String userId;
        public boolean mute;

        public SpeakEntry(String userId, boolean mute) {
            this.userId = userId;
            this.mute = mute;
        }
    }
}
