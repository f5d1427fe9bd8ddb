/*
 * Shows the live broadcast's video in a floating window, as one lazily created shared instance.
 * startLive takes the cached LiveCtoModel, opens the window on the live master's stream and points
 * the live session at the window's meeting state callback. onShown and onDismissed add and remove
 * a command listener, and destroy clears the shared live cache. When the live master's video goes
 * down and the local user is the creator, the listener asks LiveRequestHelper to make the provider
 * user's source type 1 live. On success it updates the cache and switches the window to that
 * video.
 */
package com.galvonex.meeting.live.busi.ing.control;

import com.galvonex.common.AppContext;
import com.galvonex.meeting.av.callback.CmdCallbackAdapter;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.av.window.MeetingVideoWindow;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveRequestHelper;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * 直播中的悬浮视频窗口
 */
public class FloatBallManager extends MeetingVideoWindow {

    private static FloatBallManager instance;

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    /**
     * Set only in startLive; the command listener reads it, so startLive must run before any
     * command reaches the listener.
     */
    private LiveCtoModel liveCtoModel;

    public void startLive(int screenHeight, int screenWidth, ConnectMember connectMember) {
        liveCtoModel = LiveCacheHelper.getInstance().getLiveCtoModel();
        showWindow(new VideoParams(liveCtoModel.getLiveMasterUid(),
                liveCtoModel.getLiveMasterSrcType()), screenHeight, screenWidth, connectMember);
        // setListener is used here, while onDismissed calls removeListener with the same callback
        // object.
        LiveCacheHelper.getInstance().getLiveSession().setListener(getMeetingStateCallback());
    }

    @Override
    protected void onShown() {
        super.onShown();
        MeetingAvManager.getInstance().getCallbacks().addMeetingListener(onTencentCmdCallback);
    }

    @Override
    protected void onDismissed() {
        // Undoes the registrations from onShown and startLive, so a dismissed window no longer
        // reacts to commands or session events.
        MeetingAvManager.getInstance().getCallbacks().removeMeetingListener(onTencentCmdCallback);
        LiveCacheHelper.getInstance().getLiveSession().removeListener(getMeetingStateCallback());
    }

    @Override
    protected void destroy() {
        // Clears the live cache that startLive and the listener read, so a later startLive needs a
        // freshly filled cache.
        LiveCacheHelper.getInstance().clear();
    }

    @Override
    protected void onPermissionDenied() {
        // Without the overlay window, the user is sent back to the full-screen LiveActivity
        // instead.
        LiveActivity.startFromSuspended(AppContext.getApplication());
    }

    private TencentCmdCallback onTencentCmdCallback = new CmdCallbackAdapter() {

        @Override
        public void onDownVideo(String avUid) {
            super.onDownVideo(avUid);
            // Ignores the event unless the local user is the creator and avUid matches the live
            // master uid under sameBaseIdentifier, not plain equality.
            if (!liveCtoModel.isCreator() || !VideoParams.IdentifierUtils.sameBaseIdentifier(avUid, liveCtoModel.getLiveMasterUid())) {
                return;
            }
            LiveRequestHelper.requestLive(liveCtoModel.getYzjRoomId(), liveCtoModel.getProviderUsrId(), 1,
                    new LiveRequestHelper.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // The cache is updated before showVideo, so the cached main screen
                            // already names the provider user when the new video appears.
                            LiveCacheHelper.getInstance().refreshMain(liveCtoModel.getProviderUsrId(), 1);
                            FloatBallManager.this.showVideo(new VideoParams(liveCtoModel.getProviderUsrId(), 1));
                        }
                    });
        }
    };
}
