/*
 * Snapshot of a meeting's shared state: host, participant count, status, duration, microphone
 * count, screen or document sharing, main screen user, mute flags, title, mode and call details.
 * Gson fills it from JSON, mapping the key bizId onto fileBizId, and afterwards it is only read
 * through getters. isEnd and getCallBean hold the only logic: status 1 alone means running, and a
 * missing call object is replaced by an empty one.
 */
package com.zennoria.meeting.app.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

public class MeetingStateBean implements IProguardKeeper {
    private String hostId;
    private int total;
    private int meetingStatus;//会议状态,1会议进行中, 其他:已结束
    private long duration;
    /**
     * -1 marks a count that was not supplied, since a real count is zero or more; Gson keeps this
     * initial value when the key is absent, because the class has a no-arg constructor.
     */
    private int mikeCount = -1;//已开启麦克风数
    private String shareScreenUserId;//共享屏幕的userId
    private String shareScreenUid;//共享屏幕的uid
    private String shareFileUserId;//共享文档的userId
    @SerializedName("bizId")
    private String fileBizId;//共享文件时的bizId
    private int index;//共享文档页码
    private String mainScreenUserId;//主大屏用户userId
    private String mainScreenUid;//主大屏用户uid
    private int mainScreenCameraStatus;//主大屏用户摄像头状态
    private boolean muteAll = false;//是否全员禁麦
    private boolean muteStatus = false;//当前用户禁麦状态
    private String title;
    private int mode;
    private CallBean callBean;

    public String getMainScreenUserId() {
        return mainScreenUserId;
    }

    public String getMainScreenUid() {
        return mainScreenUid;
    }

    public int getMainScreenCameraStatus() {
        return mainScreenCameraStatus;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public int getIndex() {
        return index;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getHostId() {
        return hostId;
    }

    public int getTotal() {
        return total;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public boolean isEnd() {
        return meetingStatus != 1;
    }

    public int getMikeCount() {
        return mikeCount;
    }

    public int getMode() {
        return mode;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public CallBean getCallBean() {
        // When no call was sent, returns a new empty CallBean that is not stored, so callers need
        // no null check, but each call creates a fresh object whose getters return null.
        return callBean==null?new CallBean():callBean;
    }

    public static class CallBean {
        private String callId;
        private String callUrl;
        public String getCallId() {
            return callId;
        }

        public String getCallUrl() {
            return callUrl;
        }

        /** The user who answered the call. */
        private String acceptUserId;

        public String getAcceptUserId() {
            return acceptUserId;
        }
    }
}
