/*
 * Routes meeting entry points to handlers held by the FeedbackHelper singleton. Each method walks
 * one handler collection and gives the request to the first handler whose isSupported accepts the
 * key, returning true when one does and false otherwise. Action launches are debounced through a
 * shared static timestamp. A URI route that no handler supports can fall back to the built-in
 * liveReservation flow, which fetches the reservation and either joins the live meeting that has
 * started or opens the reservation screen.
 */
package com.galvonex.meeting.dispatch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.ui.activity.OppZoomCreateActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.galvonex.meeting.common.action.MeetingActionHandler;
import com.galvonex.meeting.common.action.MeetingJsonHandler;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.unify.LiveJoinMeeting;
import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.ui.ReservateLiveActivity;

import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

/**
 * 会议入口路由：统一处理会议协议 URI、App Action、JSON 数据及创建会议入口。
 */
public class MeetingRouter {

    /**
     * Milliseconds of the last accepted action launch, shared across all callers; it starts at 0,
     * so the first matching action passes the debounce.
     */
    private static long lastActionTime;

    /**
     * 通过 Action Schema 打开会议入口
     */
    public static boolean openMeetingWithOptions(
            String appAction, FragmentActivity context, Group group,
            String path, String device, String mode, String user, boolean isFromJson, long extParam) {
        Collection<MeetingActionHandler> actionHandlers = FeedbackHelper.getInstance().getAppHandlers();
        for (MeetingActionHandler actionHandler : actionHandlers) {
            if (actionHandler.isSupported(appAction)) {
                // A second matching action within 500 ms still returns true, so the caller treats
                // it as handled, but nothing is started. For example, last at 10000 and now at
                // 10300 gives 300, which is under 500, so the action is ignored. Math.abs also
                // blocks a launch if the clock moved back by under 500 ms.
                if (Math.abs(System.currentTimeMillis() - lastActionTime) < 500) {
                    //防止重复点击
                    return true;
                }
                // The timestamp is set only when a launch really happens, so ignored taps do not
                // extend the window.
                lastActionTime = System.currentTimeMillis();
                // start takes extParam before isFromJson, the reverse of this method's parameter
                // order.
                actionHandler.start(context, group, path, device, mode, user, extParam, isFromJson);
                return true;
            }
        }
        return false;
    }

    /**
     * 打开 OppZoom 会议创建界面
     */
    public static boolean openOppZoomCreate(String appAction, FragmentActivity fragmentActivity, Group group, String path) {
        Collection<MeetingActionHandler> actionHandlers = FeedbackHelper.getInstance().getAppHandlers();
        for (MeetingActionHandler actionHandler : actionHandlers) {
            if (actionHandler.isSupported(appAction)) {
                // Here the matching handler only gates the launch: the create screen is started
                // directly, and no debounce applies.
                OppZoomCreateActivity.start(fragmentActivity, group, path, appAction);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据 URI 打开会议
     */
    public static boolean handleUri(String context, FragmentActivity activity, Uri deviceId) {
        Collection<MeetingUriHandler> handlerList = FeedbackHelper.getInstance().getUriHandlers();
        for (MeetingUriHandler handler : handlerList) {
            // The string named context is the key that gets matched; the handler receives the Uri
            // named deviceId.
            if (handler.isSupported(context)) {
                handler.start(activity, deviceId);
                return true;
            }
        }
        //处理直播预约
        if (TextUtils.equals(context, "liveReservation")) {
            // The loading dialog is shown before the request and dismissed first in the callback,
            // whatever the outcome.
            LoadingDialogHelper.getInstance().show(activity, ResourceUtils.getString(R.string.please_waiting), true, false);
            // An absent reservationId query parameter gives null, which is passed to the request
            // unchanged.
            String reservationId = deviceId.getQueryParameter("reservationId");
            ReservationApi reservationService = new ReservationApi();
            reservationService.getReservation(reservationId, new ReservationApi.ResultCallback<XVideoReservationWrap>() {
                @Override
                public void onResult(boolean success, XVideoReservationWrap reservation, String errorMessage) {
                    LoadingDialogHelper.getInstance().dismiss();
                    // On failure or a null reservation the dialog simply closes; errorMessage is
                    // not shown.
                    if (success && reservation != null) {
                        // A reservation that has started is joined as a live meeting through its
                        // live id; any other status opens the reservation page.
                        if (XVideoReservationWrap.ReservationStatus.STATUS_HAS_START == reservation.getStatus()) {
                            LiveJoinMeeting joinMeeting = new LiveJoinMeeting();
                            joinMeeting.joinMeeting(activity, reservation.getLiveYzjId(), IJoinMeeting.FromType.OTHER);
                        } else {
                            ReservateLiveActivity.start(activity, reservation);
                        }
                    }
                }
            });
            // Returns true at once, before the asynchronous lookup completes.
            return true;
        }
        return false;
    }

    /**
     * 根据 key 将 JSON 数据交给对应的处理器打开会议
     */
    public static boolean handleJson(Activity activity, String key, JSONObject jsonObject) {
        Collection<MeetingJsonHandler> jsonHandlers = FeedbackHelper.getInstance().getOperationHandlers();
        for (MeetingJsonHandler handler : jsonHandlers) {
            if (handler.isSupported(key)) {
                // The Activity is cast to FragmentActivity, so passing any other Activity throws
                // ClassCastException.
                handler.start((FragmentActivity) activity, jsonObject);
                return true;
            }
        }
        return false;
    }
}
