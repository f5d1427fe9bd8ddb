/*
 * Read-only result of ending an audio meeting, holding the minutes' URL, app id and title. Nothing
 * in this class assigns the three fields, so they stay null unless filled from outside.
 */
package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Description：音频会议结束返回内容
 */

public class AudioEndCtoModel implements IProguardKeeper, Serializable {


    /**
     * shortHandTitle : string,
     * shortHandAppId : string,
     * shortHandUrl : string
     */

    private String shortHandUrl;
    private String shortHandAppId;
    private String shortHandTitle;

    /**
     * 纪要Url
     */
    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    /**
     * 纪要标题
     */
    public String getShortHandTitle() {
        return shortHandTitle;
    }


}
