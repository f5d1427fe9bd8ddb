/*
 * Heartbeat reply for a running meeting: who shares the screen, who is on the main screen, the
 * current host, a version number and whether the meeting has ended, with users given by both
 * userId and uid.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * 心跳接口返回参数
 */
public class MeetingHeartBeatCtoModel implements IProguardKeeper {
    private String shareScreenUserId;//共享用户id
    private String shareScreenUid;//共享用户id
    private String mainScreenUserId;//主屏用户id
    private String mainScreenUid;
    private String hostId;//最新的会议主持人
    private int meetingStatus;//会议状态,1会议进行中, 其他:已结束
    private long version;

    public String getMainScreenUserId() {
        return mainScreenUserId;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getMainScreenUid() {
        return mainScreenUid;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getHostId() {
        return hostId;
    }

    public long getVersion() {
        return version;
    }

    public boolean isEnd() {
        // Any status other than 1 counts as ended, including the default 0 when the field is
        // missing from the data.
        return meetingStatus != 1;
    }
}
