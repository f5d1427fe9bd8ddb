/*
 * Package-private bridge that MeetingFacade uses to reach the meeting app's call manager and
 * loading widget. It checks for an active call, builds a MeetingLoadingView as a refresh bottom
 * view, and initializes meeting loading through init2.
 */
package com.galvonex.meeting.facade;

import android.content.Context;

import com.zennoria.meeting.app.ui.widget.MeetingLoadingView;
import com.zennoria.meeting.app.unify.CallMeetingManager;

/**
 * 云会议helper
 */

class MeetingHelper {

    /**
     * 预加载会议
     */
    public static void preloadMeetingSdk() {
        CallMeetingManager.getInstance().checkActiveCall();
    }

    /**
     * 创建加载控件
     */
    public static com.lcodecore.tkrefreshlayout.IBottomView createLoadingView(Context context) {
        // A new view is built on each call; its type serves as the refresh layout's bottom view.
        return new MeetingLoadingView(context);
    }

    /**
     * 初始化会议loading
     */
    public static void initMeetingLoading(Context context) {
        CallMeetingManager.getInstance().init2(context);
    }
}
