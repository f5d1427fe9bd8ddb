package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * A shared screen shown in the main area, named by the stream id of the sharing user's screen.
 */
public class ShareScreenModel implements Serializable {

    private final String screenUid;

    private ShareScreenModel(String screenUid) {
        this.screenUid = screenUid;
    }

    public static ShareScreenModel newInstance(String screenUid) {
        return new ShareScreenModel(screenUid);
    }

    public String getScreenUid() {
        return screenUid;
    }
}
