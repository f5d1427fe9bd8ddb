/*
 * Static entry points for the meeting features, each gated by isNoZoom and then handed to the
 * meeting helpers, the ZoomMeetingHelper singleton, the video call helpers or
 * LiveCallEventHandler. isNoZoom always returns false, so every method takes the delegate path.
 * setupMeeting is the start-up call: it registers eleven providers with the FeedbackHelper
 * singleton, then sets up the loading view, preloads and registers the call manager, registers the
 * call listener and initializes the Zoom SDK last. When the gate is closed, callers get no action
 * from the void methods, false from most boolean checks, true from isZoomActive and null from
 * createRefreshLayout.
 */
package com.galvonex.meeting.facade;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.video.livecall.LiveCallEventHandler;
import com.oppo.video.util.VideoCallHelper;
import com.oppo.video.util.VideoCallHelper2;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.callstate.CallStateListener;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.callstate.PersonMeetingLauncher;
import com.galvonex.meeting.common.callstate.MeetingFeatureProvider;
import com.galvonex.meeting.common.callstate.MeetingCheckProvider;
import com.galvonex.meeting.common.callstate.MeetingLaunchProvider;
import com.galvonex.meeting.common.callstate.MeetingAppProvider;
import com.galvonex.meeting.common.callstate.MeetingStateProvider;
import com.galvonex.meeting.common.callstate.MeetingNavigator;
import com.galvonex.meeting.common.callstate.MeetingShareCallback;
import com.galvonex.meeting.common.callstate.PersonInfoProvider;
import com.galvonex.meeting.common.callstate.MeetingPersonLoader;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.zoom.ZoomMeetingHelper;

import org.json.JSONObject;

/**
 * 云会议 Facade
 */

public class MeetingFacade {

    /**
     * Returns a fixed true; the other methods here consult isNoZoom instead of this.
     */
    public static boolean isZoomEnabled() {
        return true;
    }

    /**
     * 是否不使用Zoom
     */
    public static boolean isNoZoom() {
        // Logs on every call, and each gated method calls it once, so every facade call writes one
        // debug line tagged im-zoom.
        Logger2.debug("im-zoom", "noZoom = false");
        return false;
    }

    /**
     * 预加载会议sdk
     */
    public static void preloadMeeting() {
        if (isNoZoom()) {
            return;
        }
        MeetingHelper.preloadMeetingSdk();
    }

    /**
     * 云会议hover悬浮窗
     */
    public static void showOverlay(FragmentActivity activity) {
        if (isNoZoom()) {
            return;
        }
        VideoCallHelper.getInstance().checkMeetingStatus(activity);
    }


    /**
     * 注册会议所需的各项提供者并初始化会议组件
     */
    public static void setupMeeting(Context application,
                                    MeetingPersonLoader infoProvider,
                                    PersonInfoProvider uiConfig,
                                    MeetingCheckProvider configProvider,
                                    MeetingStateProvider navigationProvider,
                                    MeetingFeatureProvider codeProvider,
                                    PersonMeetingLauncher buryingProvider,
                                    MeetingAppProvider meetingManagerProvider,
                                    MeetingShareCallback shareCallback,
                                    MeetingNavigator meetingNavigator,
                                    MeetingLaunchProvider meetingErrorHandler,
                                    CallStateListener callStateListener){
        if (isNoZoom()) {
            return;
        }
        // Each setter returns the helper, so the chain places all providers on one singleton
        // before any meeting component is set up; parameter names differ from their setters, for
        // example buryingProvider goes to setPersonDetailLauncher.
        FeedbackHelper.getInstance().setSdkProvider(infoProvider)
                .setPersonProvider(uiConfig)
                .setPermissionChecker(configProvider)
                .setStateProvider(navigationProvider)
                .setFeatureProvider(codeProvider)
                .setPersonDetailLauncher(buryingProvider)
                .setAppProvider(meetingManagerProvider)
                .setShareProvider(shareCallback)
                .setNavigator(meetingNavigator)
                .setLaunchProvider(meetingErrorHandler)
                .setCallbackProvider(callStateListener);
        // Providers are registered first, then the loading view, call manager preload and
        // listeners, and the Zoom SDK is initialized last.
        initLoadingView(application);
        MeetingCallManager.getInstance().preload();
        FeedbackHelper.getInstance();
        MeetingCallManager.getInstance().registerForegroundListener();
        VideoCallHelper2.getInstance().registerCallListener();
        initZoomSdk(application);
    }

    /**
     * 创建"准备进入"的加载控件
     */
    public static com.lcodecore.tkrefreshlayout.IBottomView createRefreshLayout(Context context) {
        // Callers must handle a null view when the gate is closed.
        if (isNoZoom()) {
            return null;
        }
        return MeetingHelper.createLoadingView(context);
    }

    /**
     * 初始化"准备进入"的加载控件
     */
    public static void initLoadingView(Context context) {
        if (isNoZoom()) {
            return;
        }
        MeetingHelper.initMeetingLoading(context);
    }

    /**
     * 初始化 Zoom SDK
     */
    public static void initZoomSdk(Context context) {
        if (isNoZoom()) {
            return;
        }
        ZoomMeetingHelper.INSTANCE.init(context);
    }

    public static void sendMeetingEvent(String message) {
        if (isNoZoom()) {
            return;
        }
        MeetingController.getInstance().dispatchComment(message);
    }

    public static void enterZoomRoom(FragmentActivity context) {
        if (isNoZoom()) {
            return;
        }
        ZoomMeetingHelper.INSTANCE.startMeetingDialog(context);
    }

    public static void exitZoomRoom(FragmentActivity context) {
        if (isNoZoom()) {
            return;
        }
        ZoomMeetingHelper.INSTANCE.openEditJoinMeeting(context);
    }

    /**
     * 查询是否会议链接
     */
    public static boolean checkZoomState(String link) {
        if (isNoZoom()) {
            return false;
        }
        return ZoomMeetingHelper.INSTANCE.isZoomLink(link);
    }

    public static void launchZoom(Activity activity, String link) {
        if (isNoZoom()) {
            return;
        }
        ZoomMeetingHelper.INSTANCE.openMeetingInfo(activity, link);
    }

    public static void startZoomMeeting(Activity activity,
                                        String meetingNum,
                                        String meetingPassword,
                                        String screenName,
                                        String vanityID) {
        if (isNoZoom()) {
            return;
        }

        // The activity is cast to FragmentActivity, so passing a plain Activity throws
        // ClassCastException.
        ZoomMeetingHelper.INSTANCE.joinMeetingById((FragmentActivity) activity, meetingNum, meetingPassword,
                screenName, vanityID);
    }

    public static void startZoomMeetingWithOptions(Activity activity,
                                                   String meetingNum,
                                                   String meetingPassword,
                                                   boolean optNoAutoConnectAudio,
                                                   Boolean optDisableJoinVideo,
                                                   String screenName,
                                                   Boolean hiddenMettingTile) {
        if (isNoZoom()) {
            return;
        }

        // The two Boolean options are unboxed with booleanValue, so null for either throws
        // NullPointerException; the primitive audio flag cannot be null.
        ZoomMeetingHelper.INSTANCE.joinMeetingWithOptions((FragmentActivity) activity, meetingNum, meetingPassword, optNoAutoConnectAudio,
                optDisableJoinVideo.booleanValue(), screenName, hiddenMettingTile.booleanValue());
    }

    public static void closeZoomMeeting(Activity activity, String url) {
        if (isNoZoom()) {
            return;
        }
        // Passes the URL to openZoomLink with its flag set to true.
        ZoomMeetingHelper.INSTANCE.openZoomLink(activity, url, true);
    }

    public static boolean isZoomMeetingAvailable(Context context, String url) {
        // A null context returns false before the helper is reached.
        if (isNoZoom() || context == null) {
            return false;
        }
        return ZoomMeetingHelper.INSTANCE.openZoomUrl(context, url);
    }

    /**
     * zoom是否活动中
     */
    public static boolean isZoomActive() {
        // Unlike the other boolean methods, the closed gate answers true here.
        if (isNoZoom()) {
            return true;
        }
        return VideoCallHelper.getInstance().isCalling();
    }

    /**
     * 释放资源
     */
    public static void releaseZoom() {
        if (isNoZoom()) {
            return;
        }
        VideoCallHelper.getInstance().release();
    }

    public static void openMeetingRoom(FragmentActivity activity, String sIdentity, String sToken) {
        if (isNoZoom()) {
            return;
        }
        VideoCallHelper2.getInstance().pullUserDetailForInvite(activity, sIdentity, sToken);
    }

    /**
     * @param hostInfo 用户个人信息
     */
    public static void openMeetingDetail(FragmentActivity activity, String sIdentity,
                                         PersonDetail hostInfo, int position) {
        if (isNoZoom()) {
            return;
        }
        VideoCallHelper2.getInstance().startVideoCall(activity, sIdentity, hostInfo, position);
    }

    public static void sendMeetingMessage(String status) {
        if (isNoZoom()) {
            return;
        }
        // A static call, so no handler instance is created for push logging.
        LiveCallEventHandler.logPushAction(status);
    }

    /**
     * 处理会议json
     */
    public static void handleMeetingJson(JSONObject jsonObject) {
        if (isNoZoom()) {
            return;
        }
        // A new handler per JSON object, so no handler state carries over between commands.
        LiveCallEventHandler handler = new LiveCallEventHandler();
        handler.handleCommand(jsonObject);
    }

}
