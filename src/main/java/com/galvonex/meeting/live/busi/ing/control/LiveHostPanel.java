/*
 * Shows a floating panel while the host shares the screen during a live broadcast, as one lazily
 * created shared instance. show reads the cached LiveCtoModel and registers a LiveHostExit as the
 * current meeting. It then builds the floating window with a LiveFloatWindow drag helper and
 * registers command, room state and session listeners. Tapping the ball opens a confirm dialog;
 * confirming stops sharing and hands the live master back to the provider user. Remote commands
 * and room or session end lead to exitLive or destroy. The showing flag makes dismiss tear down
 * only once.
 */
package com.galvonex.meeting.live.busi.ing.control;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.AppContext;
import com.galvonex.common.floatwindow.FloatDragHelper;
import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.callback.CmdCallbackAdapter;
import com.galvonex.meeting.av.callback.HeartBeatCallbackAdapter;
import com.galvonex.meeting.av.callback.MeetingStatusListener;
import com.galvonex.meeting.av.callback.RoomStateAdapter;
import com.galvonex.meeting.av.callback.RoomStateListener;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.live.LiveFeature;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.unify.LiveHostExit;
import com.galvonex.ui.dialog.NormalDialogFragment;
import com.galvonex.utils.ViewClickUtils;

/**
 * 直播屏幕共享悬浮窗
 *
 */

public class LiveHostPanel {
    /**
     * 活动浮动窗口
     */
    private FloatWindow floatWindow;
    /**
     * True from the end of show until dismiss; dismiss checks it, so repeated calls release the
     * window and listeners only once.
     */
    private boolean showing;
    private LiveCtoModel liveCtoModel;
    private LiveFloatWindow liveFloatWindow;
    private static final String TAG = "c";

    private static LiveHostPanel instance;

    public static LiveHostPanel getInstance() {
        if (instance == null) {
            instance = new LiveHostPanel();
        }
        return instance;
    }

    public void show() {
        // Re-read on every show, so the panel always works from the model currently cached.
        liveCtoModel = LiveCacheHelper.getInstance().getLiveCtoModel();
        // Re-showing first tears down the old window and listeners, so a listener is never
        // registered twice.
        if (showing) {
            dismiss();
        }

        MeetingJoinManager.getInstance().setCurrentMeeting(new LiveHostExit(liveCtoModel));

        floatWindow = new FloatWindow.FloatWindowBuilder(AppContext.getApplication(), LiveResources.LiveLayouts.meeting_window_screen).build();
        // The click listener is set before attach, so a tap on the ball opens the confirm dialog
        // instead of starting a drag.
        liveFloatWindow = new LiveFloatWindow(floatWindow);
        liveFloatWindow.setClickListener(new FloatDragHelper.FloatClickListener() {
            @Override
            public void onClick() {
                showDialog();
            }
        }).attach();
        floatWindow.show();

        MeetingAvManager.getInstance().initRootView(new MyILiveRootView(AppContext.getApplication()));
        // The three listener fields are created with the instance, so dismiss removes the same
        // objects added here.
        MeetingAvManager.getInstance().getCallbacks().addMeetingListener(onTencentCmdCallback).addRoomEventListener(stateCallback);
        LiveCacheHelper.getInstance().getLiveSession().setListener(eventCallback);

        showing = true;
    }

    private void showDialog() {
        // Width and height -1 match the parent, giving a full-screen layer whose background acts
        // as the dialog's dim area.
        final View view = floatWindow.createExtraView(new FloatWindow.FloatWindowBuilder(AppContext.getApplication(),
                LiveResources.LiveLayouts.meeting_window_screen_dialog).setWidth(-1).setHeight(-1).setGravity(Gravity.CENTER).asBuilder());

        View container = view.findViewById(LiveResources.LiveIds.meeting_window_screen_dialog_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The inner box gets the same width NormalDialogFragment would compute for this screen
        // size.
        layoutParams.width = NormalDialogFragment.computeWidth(floatWindow.getScreenWidth(), floatWindow.getScreenHeight());
        container.setLayoutParams(layoutParams);

        // Tapping the full-screen background closes the dialog without any other effect.
        ViewClickUtils.setOnClick(view, new ViewClickUtils.OnClick() {
            @Override
            public void onClick() {
                floatWindow.removeExtraView(view);
            }
        });
        // 拦截容器内的点击，避免关闭弹窗
        ViewClickUtils.setOnClick(container, new ViewClickUtils.OnClick() {
            @Override
            public void onClick() {

            }
        });
        // The two-button layout must be inflated before the left, right and title views below can
        // be found.
        ViewStub stub = (ViewStub) view.findViewById(LiveResources.LiveIds.corefoundation_dialog_vs);
        stub.setLayoutResource(LiveResources.LiveLayouts.corefoundation_dialog_select_double);
        stub.inflate();
        ViewClickUtils.setOnViewClick(view, LiveResources.LiveIds.corefoundation_dialog_left, new ViewClickUtils.OnClick() {
            @Override
            public void onClick() {
                floatWindow.removeExtraView(view);
            }
        });
        // The confirm button closes the dialog and hands the master role back without closing the
        // room.
        ViewClickUtils.setOnViewClick(view, LiveResources.LiveIds.corefoundation_dialog_right, new ViewClickUtils.OnClick() {
            @Override
            public void onClick() {
                floatWindow.removeExtraView(view);
                finishMeeting(false);
            }
        });
        ((TextView) view.findViewById(LiveResources.LiveIds.corefoundation_dialog_title)).setText(LiveResources.LiveStrings.meeting_screen_close_title);
        ((TextView) view.findViewById(LiveResources.LiveIds.corefoundation_dialog_right)).setText(LiveResources.LiveStrings.meeting_screen_close_commit);
    }

    /**
     * Full teardown: besides dismiss, clears the shared live cache and resets the current meeting
     * set in show.
     */
    public void destroy() {
        dismiss();
        LiveCacheHelper.getInstance().clear();
        MeetingJoinManager.getInstance().resetCurrentMeeting();
    }

    /**
     * Unlike destroy, keeps the cache and current meeting, so show can bring the panel back later.
     */
    public void hide() {
        dismiss();
    }

    public void showDialogIfShowing() {
        if (showing) {
            showDialog();
        }
    }

    private void dismiss() {
        if (showing) {
            // Releases the window, both AV listeners, the drag helper and the session listener,
            // then clears the flag.
            floatWindow.destroy();
            MeetingAvManager.getInstance().getCallbacks().removeMeetingListener(onTencentCmdCallback).removeRoomEventListener(stateCallback);
            liveFloatWindow.release();
            LiveCacheHelper.getInstance().getLiveSession().removeListener(eventCallback);
            showing = false;
        }
    }

    /**
     * Stops screen sharing first; outside legacy live mode it also re-enables the camera.
     * closeRoom true closes the room at once. false first stores the provider user with source
     * type 1 as the master in the room attributes. Only if that request succeeds does it announce
     * the master, update the cache and leave the panel.
     */
    private void finishMeeting(boolean closeRoom) {
        MeetingAvManager.getInstance().enableScreenShare(false, new AvEmptyState());
        if (!LiveFeature.isLegacyLiveEnabled()){
            MeetingAvManager.getInstance().enableCamera2(true);
        }
        if (closeRoom) {
            CommandSender.sendCloseRoom();
        } else {
            // Captured as a final local so the callback uses the same uid for the command and the
            // cache.
            final String uid= liveCtoModel.getProviderUsrId();
            LiveRoomRequests.updateRoomAttrs(liveCtoModel.getYzjRoomId(),
                    uid, 1, new StringResponseCallback() {
                        @Override
                        protected void onSuccess(String data) {
                            super.onSuccess(data);
                            CommandSender.sendLiveMaster(uid, 1);
                            LiveCacheHelper.getInstance().refreshMain(uid, 1);
                            exitLive(null);
                        }
                    });
        }
    }

    /**
     * Opens LiveActivity with the tip, then dismisses rather than destroys, leaving the cache for
     * that activity.
     */
    private void exitLive(String tip) {
        LiveActivity.startWithTip(AppContext.getApplication(), tip);
        dismiss();
    }

    private class CmdCallback extends CmdCallbackAdapter {

        @Override
        public void onAskCloseSpeaker() {
            super.onAskCloseSpeaker();
            // Asked to close the speaker, the host ends the broadcast by closing the room.
            finishMeeting(true);
        }

        @Override
        public void onChangeMainScreen(String avUid, int videoSrcType) {
            super.onChangeMainScreen(avUid, videoSrcType);
            // Sharing is stopped only if still active; outside legacy mode the host also turns the
            // camera back on and becomes a live guest.
            if (MeetingAvManager.getInstance().isScreenSharing()) {
                MeetingAvManager.getInstance().enableScreenShare(false, new AvEmptyState());
                if (!LiveFeature.isLegacyLiveEnabled()){
                    MeetingAvManager.getInstance().enableCamera2(true);
                    MeetingAvManager.getInstance().becomeLiveGuest();
                }
            }
            exitLive(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_screen_change_master));
        }

        @Override
        public void onAskDown() {
            super.onAskDown();
            // Stops the video and screen share locally, announces stepping down, then returns to
            // LiveActivity with a tip.
            MeetingAvManager.getInstance().downVideo();
            MeetingAvManager.getInstance().enableScreenShare(false, new AvEmptyState());
            CommandSender.down();
            exitLive(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_screen_asked_down));
        }
    }

    private TencentCmdCallback onTencentCmdCallback = new CmdCallback();

    private class StateCallback extends RoomStateAdapter {

        @Override
        public void onRoomDestroy() {
            super.onRoomDestroy();
            // Room destroyed or disconnected gets the full teardown, including clearing the cache.
            LiveHostPanel.this.destroy();
        }

        @Override
        public void onRoomDisconnect() {
            super.onRoomDisconnect();
            LiveHostPanel.this.destroy();
        }
    }

    private RoomStateListener stateCallback = new StateCallback();

    private class EventCallback extends HeartBeatCallbackAdapter {
        @Override
        public void onEnd() {
            super.onEnd();
            LiveHostPanel.this.destroy();
        }

        @Override
        public void onRejoin() {
            super.onRejoin();
            // After rejoining the session, the entry command is sent again.
            CommandSender.enter();
        }
    }

    private MeetingStatusListener eventCallback = new EventCallback();
}
