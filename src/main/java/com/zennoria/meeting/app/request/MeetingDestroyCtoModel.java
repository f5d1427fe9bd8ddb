/*
 * Result of ending a meeting: the summary's link, app id and title, read-only; each one stays null
 * when the data lacks it.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * 会议结束接口返回数据
 */
public class MeetingDestroyCtoModel implements IProguardKeeper {
    private String shortHandUrl;//总结地址
    private String shortHandAppId;
    private String shortHandTitle;

    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    public String getShortHandTitle() {
        return shortHandTitle;
    }
}
