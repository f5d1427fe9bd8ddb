/*
 * Zoom implementation of the meeting SDK module, creating an initialised ZoomEngine and Zoom SDK
 * video views.
 */
package com.zennoria.meeting.sdk.zoom

import android.content.Context
import android.view.SurfaceView
import com.zennoria.meeting.sdk.basis.BeautyManager
import com.zennoria.meeting.sdk.basis.InitParams
import com.zennoria.meeting.sdk.basis.manager.IMeetingSdkModule
import com.zipow.videobox.sdk.SDKVideoView

class ZoomMeetingSdkModule : IMeetingSdkModule {
    override fun providerType(): Int = 2

    override fun createMeetingEngine(initParams: InitParams): BeautyManager {
        // The engine is initialised with the given params before being handed back.
        return ZoomEngine().apply {
            init(initParams)
        }
    }

    override fun createView(context: Context): SurfaceView = SDKVideoView(context)

}
