package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitParams;

/** One meeting provider: its type number, its engine and its video view. */
public interface IMeetingSdkModule {
    int providerType();

    BeautyManager createMeetingEngine(InitParams initParams);

    SurfaceView createView(Context context);
}
