package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;

import com.zennoria.meeting.sdk.zoom.ZoomMeetingSdkModule;

/** Registers the provider modules this app ships and tells the server which it supports. */
public class MeetingSdkManager {
    private static final MeetingSdkManager INSTANCE = new MeetingSdkManager();

    public static MeetingSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        MeetingProviderManager.getInstance().register(new ZoomMeetingSdkModule());
    }

    public String getSupportInfo() {
        return MeetingProviderManager.getInstance().getSupportInfo();
    }
}
