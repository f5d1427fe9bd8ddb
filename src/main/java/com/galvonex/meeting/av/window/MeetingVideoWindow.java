/*
 * Shows one participant's video in a draggable floating window, or their avatar when no stream is
 * available, sized from the stream's dimensions. showWindow builds the window, registers three
 * listeners on MeetingAvManager's callbacks and picks video or avatar. dismiss unregisters those
 * listeners and tears the window down; close also resets the current meeting and calls destroy.
 * The listeners switch between video and avatar as the member's streams change, and they close the
 * window when the room ends or is lost.
 */
package com.galvonex.meeting.av.window;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ImageSizeUtils;
import com.melvenix.android.util.SafeToast;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.galvonex.common.AppContext;
import com.galvonex.common.floatwindow.FloatDragHelper;
import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.meeting.av.R;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.callback.CmdCallbackAdapter;
import com.galvonex.meeting.av.callback.HeartBeatCallbackAdapter;
import com.galvonex.meeting.av.callback.MeetingStatusListener;
import com.galvonex.meeting.av.callback.RoomStateAdapter;
import com.galvonex.meeting.av.callback.RoomStateListener;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.callback.TencentMemberStatusCallback;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.FloatingViewPosition;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.model.ConnectMember;

public abstract class MeetingVideoWindow {

    /**
     * Rebuilt on every showWindow and destroyed in dismiss. computeSize reads the screen size from
     * it, so it must exist before updateSize runs.
     */
    private FloatWindow floatWindow;
    private FloatingViewPosition toolbar;
    private MyILiveRootView videoRootView;
    private ImageView avatarView;
    /**
     * True only after a show finishes without throwing. dismiss clears it, so a failed show leaves
     * it false.
     */
    private boolean showing;
    /*在线语音聊天时，如果被移除，此时需要显示连接者的信息*/
    private ConnectMember currentMember;

    /**
     * 显示浮动窗口。
     *
     * @param videoParams   视频流信息。
     * @param width         视频流宽度。
     * @param height        视频流高度。
     * @param currentMember 当前连线成员。
     */
    protected void showWindow(VideoParams videoParams, int width, int height, ConnectMember currentMember) {
        // Any exception during setup is printed and swallowed, leaving showing false and whatever
        // was already built in place.
        try {
            // A window already on screen is dismissed first, so its listeners and float window are
            // released before new ones replace the fields.
            if (showing) {
                hide();
            }
            showing = false;

            // 初始化界面
            this.currentMember = currentMember;
            // The member is stored before the listeners are registered, because the stream-status
            // listener reads it. initView must run before updateSize and setupWindow, which both
            // use the views it looks up.
            initView();
            // 更新窗口大小
            updateSize(width, height);
            // 加载视频
            setupWindow(videoParams, currentMember);

            onShown();
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化界面。
     */
    private void initView() {
        floatWindow = new FloatWindow.FloatWindowBuilder(AppContext.getApplication(), R.layout.meeting_av_window_live).build();
        videoRootView = floatWindow.getView().findViewById(R.id.meeting_av_window_ilrv);
        avatarView = floatWindow.getView().findViewById(R.id.meeting_av_window_iv);
    }

    /**
     * 加载视频。
     *
     * @param videoParams   视频流信息。
     * @param currentMember 无视频时显示其头像的成员。
     */
    private void setupWindow(VideoParams videoParams, ConnectMember currentMember) {
        // 将视频显示在指定的视图中
        MeetingAvManager.getInstance().initRootView(videoRootView);
        MeetingAvManager.getInstance().updateFrontCameraForViews();

        videoRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        videoRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);

        // dismiss undoes these registrations, and each show adds them again.
        MeetingAvManager.getInstance().getCallbacks()
                .addMeetingListener(onTencentCmdCallback)
                .addRoomEventListener(roomStateCallback)
                .addMemberStatusListener(onTencentMemberStatusCallback);

        toolbar = new FloatingViewPosition(floatWindow);
        // A click on the window goes to onWindowClick.
        toolbar.setClickListener(new FloatDragHelper.FloatClickListener() {
            @Override
            public void onClick() {
                onWindowClick();
            }
        })
                .attach();
        //如果目前列表中包含这个人，则显示他的视频，否则显示头像
        if (MeetingAvManager.getInstance().containsMember(videoParams))
            showVideo(videoParams);
        else showAvatar(currentMember);
        floatWindow.show();
    }

    /**
     * 更新窗口大小。
     *
     * @param width  宽。
     * @param height 高。
     */
    private void updateSize(int width, int height) {
        // The video view and the avatar view get the same size, so either one fills the same area
        // while the other is hidden.
        ViewGroup.LayoutParams layoutParams = videoRootView.getLayoutParams();
        Pair<Integer, Integer> size = computeSize(width, height);
        layoutParams.width = size.first;
        layoutParams.height = size.second;
        videoRootView.setLayoutParams(layoutParams);

        layoutParams = avatarView.getLayoutParams();
        layoutParams.width = size.first;
        layoutParams.height = size.second;
        avatarView.setLayoutParams(layoutParams);
    }

    protected void showVideo(VideoParams videoParams) {
        avatarView.setVisibility(View.GONE);
        videoRootView.setVisibility(View.VISIBLE);
        videoRootView.setRenderParams(videoParams);
    }

    /**
     * Stops rendering before hiding the video view, then loads the member's photo with
     * common_img_people as the placeholder. The member and its person detail must be non-null.
     */
    private void showAvatar(ConnectMember connectMember) {
        videoRootView.closeVideo();
        videoRootView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(floatWindow.getView().getContext(),
                ImageSizeUtils.adjustImageSize(connectMember.getPersonDetail().getPhotoUrl()),
                avatarView, R.drawable.common_img_people);
    }

    /**
     * 关闭窗口。
     */
    public void close() {
        // Unlike hide, this also clears the current meeting and then lets the subclass finish
        // through destroy.
        dismiss();
        MeetingJoinManager.getInstance().resetCurrentMeeting();
        destroy();
    }

    /**
     * 隐藏浮动窗口。
     */
    public void hide() {
        // Keeps the current meeting, so a later showWindow can display the window again.
        dismiss();
    }

    /**
     * 销毁窗口。
     */
    private void dismiss() {
        // Listeners are removed first so no callback touches the views of a window being
        // destroyed. The null checks allow dismiss to run before any show.
        MeetingAvManager.getInstance().getCallbacks()
                .removeMeetingListener(onTencentCmdCallback)
                .removeRoomEventListener(roomStateCallback)
                .removeMemberStatusListener(onTencentMemberStatusCallback);
        if (floatWindow != null) {
            floatWindow.destroy();
        }
        showing = false;
        if (toolbar != null) {
            toolbar.release();
        }
        // Subclasses hear of every dismissal, whether it comes from hide, close or a new
        // showWindow.
        onDismissed();
    }

    /**
     * 点击窗口回调。
     */
    private void onWindowClick() {
        // When ForegroundChecker allows it, a click hides the window and hands over to
        // onPermissionDenied. Otherwise the window stays and a toast shows
        // meeting_permission_background_open.
        if (ForegroundChecker.isBackgroundAllowed()) {
            hide();
            onPermissionDenied();
        } else {
            SafeToast.showShortToast(AppContext.getApplication(), R.string.meeting_permission_background_open);
        }
    }

    /**
     * 窗口显示回调。
     */
    protected void onShown() {

    }

    /**
     * 窗口隐藏回调。
     */
    protected abstract void onDismissed();

    /**
     * 点击窗口并隐藏后回调。
     */
    protected abstract void onPermissionDenied();

    /**
     * 窗口销毁回调。
     */
    protected abstract void destroy();

    /**
     * This class never registers this listener itself; subclasses fetch it here to attach it.
     */
    protected MeetingStatusListener getMeetingStateCallback() {
        return meetingStateCallback;
    }

    /**
     * Reacts only to streams of the stored currentMember, which showWindow must have set.
     */
    private TencentMemberStatusCallback onTencentMemberStatusCallback = new TencentMemberStatusCallback() {

        @Override
        public void onChanged(VideoParams videoParams, boolean hasVideo) {
            if (videoParams.sameIdentifier(currentMember.getLiveId())) {
                if (hasVideo) {
                    // A sub stream that gains video always takes over the view, while a main
                    // stream waits if video is already playing.
                    if (videoParams.isSubStream()) {
                        showVideo(videoParams);
                    } else {
                        //如果包含视频没有关闭，则忽略主视频
                        if (videoRootView.getVideoView().hasVideo())
                            return;
                        showVideo(videoParams);
                    }
                } else {
                    if (videoParams.isMainStream()) {
                        //如果当前流是辅流，则不做处理
                        if (!videoRootView.getRenderParams().isMainStream())
                            return;
                        showAvatar(currentMember);
                    } else if (videoParams.isSubStream()) {
                        //如果这个流更新的是辅流，并且没有视频了，尝试查找该成员的其他视频流
                        VideoParams p = MeetingAvManager.getInstance().findMember(currentMember.getLiveId());
                        if (p != null) {
                            showVideo(p);
                        } else {
                            showAvatar(currentMember);
                        }
                    }
                }
            }
        }
    };

    private TencentCmdCallback onTencentCmdCallback = new CmdCallbackAdapter() {

        @Override
        public void onAskDown() {
            super.onAskDown();
            MeetingAvManager.getInstance().downVideo();
            CommandSender.down();
        }

        @Override
        public void onChangeMainScreen(String username, int userRole) {
            super.onChangeMainScreen(username, userRole);
            // The new stream is built from the command's username and role alone and is rendered
            // without being checked against currentMember.
            VideoParams update = new VideoParams(username, userRole);
            showVideo(update);
        }

        @Override
        public void onAskExit() {
            super.onAskExit();
            // The window closes before the room info is sent. Leaving the room sits in onFinally,
            // so it happens whether the send succeeds or fails.
            close();
            CommandSender.sendRoomInfo(new AvEmptyState() {
                @Override
                public void onFinally() {
                    super.onFinally();
                    MeetingAvManager.getInstance().leaveRoom();
                }
            });
        }

        @Override
        public void onAskCloseSpeaker() {
            super.onAskCloseSpeaker();
            CommandSender.sendCloseRoom();
        }
    };

    private RoomStateListener roomStateCallback = new RoomStateAdapter() {
        @Override
        public void onNetworkConnected() {
            super.onNetworkConnected();
            // 网络中断后恢复使用的地方
            CommandSender.enter();
        }

        @Override
        public void onRoomDisconnect() {
            super.onRoomDisconnect();
            // A lost or destroyed room closes the window fully, which includes resetting the
            // current meeting.
            close();
        }

        @Override
        public void onRoomDestroy() {
            super.onRoomDestroy();
            close();
        }
    };

    /**
     * A meeting end closes the window. A rejoin re-sends enter, as the network-reconnect handler
     * does.
     */
    private MeetingStatusListener meetingStateCallback = new HeartBeatCallbackAdapter() {

        @Override
        public void onEnd() {
            super.onEnd();
            close();
        }

        @Override
        public void onRejoin() {
            super.onRejoin();
            CommandSender.enter();
        }
    };



    /**
     * 根据视频流的宽高计算小窗大小。
     *
     * @param width  视频流的原始宽度。
     * @param height 视频流的原始高度。
     * @return key = 宽，value = 高。
     */
    private Pair<Integer, Integer> computeSize(int width, int height) {
        // Using the shorter and longer screen sides gives the same result in portrait and in
        // landscape.
        int min = Math.min(floatWindow.getScreenWidth(), floatWindow.getScreenHeight());
        int max = Math.max(floatWindow.getScreenWidth(), floatWindow.getScreenHeight());
        // Non-positive sizes, and square streams below, get a square whose sides are the
        // meeting_dp_90 dimension.
        if (width <= 0 || height <= 0) {
            return Pair.create(AppContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.meeting_dp_90), AppContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.meeting_dp_90));
        }
        if (width == height) {
            return Pair.create(AppContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.meeting_dp_90), AppContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.meeting_dp_90));
        } else if (width < height) {
            // Portrait streams take 24% of the shorter side as width and keep the aspect ratio,
            // unless the height would pass 30% of the longer side; then the window becomes square.
            // On a 1080x1920 screen, 720x1280 gives 259.2 by 460.8, which is under 576, so the
            // result is (259, 460). 100x400 would give a height of 1036.8, so the result becomes
            // (259, 259).
            double w = min * 0.24;
            double h = w * height / width;
            if (h > max * 0.3) {
                h = w;
            }
            return Pair.create((int) w, (int) h);
        } else {
            // Landscape streams use 36% of the shorter side. On a 1080x1920 screen, 1280x720 gives
            // 388.8 by 218.7, cast down to (388, 218). The arithmetic is in double, so large sizes
            // cannot overflow int.
            double w = min * 0.36;
            double h = w * height / width;
            if (h > max * 0.3) {
                h = w;
            }
            return Pair.create((int) w, (int) h);
        }
    }
}
