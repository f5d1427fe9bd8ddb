/*
 * Keeps the focus-mode flag and the do-not-disturb schedule in step with the server, and reports
 * every outcome by posting FocusEvent or NoDisturbDetailEvent on EventBusWrapper instead of
 * returning a value. Focus reads use NetManager's Rx execution, observed on the main thread.
 * syncFocusAttentionIfStale gates a read on a sync time stored under "focus_attention", while
 * fetchFocusAttention reads every time. Both reads compare the server value with the boolean
 * stored under "is_focus_attention", which is read but never written here, and post only when the
 * two differ or the call fails. Events from reads use business type 0 and events from writes use
 * 1.
 */
package com.galvonex.im.focusAttention;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.EventBusWrapper;
import com.dornemex.eas.eclite.message.NoDisturbUpdateRequest;
import com.dornemex.eas.eclite.message.NoDisturbUpdateResponse;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.domain.DoNotDisturbInfo;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetDoNotDisturbRequest;
import com.galvonex.request.GetFocusAttentionRequest;
import com.galvonex.request.ToggleFocusAttentionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class FocusAttentionManager {

    /**
     * 仅当本地没有同步时间记录，或传入的 syncTime 比本地记录的新时，才向服务器拉取专注模式状态
     */
    public static void syncFocusAttentionIfStale(long syncTime) {
        // A stored time of 0 or less counts as never synced. With 100 cached, a syncTime of 100 or
        // 90 returns early while 101 fetches; with 0 stored, any syncTime fetches.
        long cachedSyncTime = AppAdminChecker.getLong("focus_attention");
        if (cachedSyncTime > 0 && syncTime <= cachedSyncTime) {
            return;
        }
        requestFocusAttention(syncTime);
    }

    private static void requestFocusAttention(long syncTime) {
        GetFocusAttentionRequest request = new GetFocusAttentionRequest(null);

        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetFocusAttentionRequest.FocusAttentionResult>>() {
                    @Override
                    public void accept(Response<GetFocusAttentionRequest.FocusAttentionResult> resp) throws Exception {
                        if (resp.isSuccess()) {
                            Logger2.d("getFocusAttention1 invoke:" + resp.getResult().value);
                            // The sync time is saved only on success, so a failed request keeps
                            // the old mark and the next call with the same syncTime tries again.
                            AppAdminChecker.putLong("focus_attention", syncTime);
                            // The local boolean becomes "true" or "false" so it can be compared as
                            // text with the server's string; a match means nothing changed and no
                            // event is posted.
                            String localValue = String.valueOf(AppAdminChecker.getBoolean("is_focus_attention"));
                            String remoteValue = resp.getResult().value;
                            if (TextUtils.equals(localValue, remoteValue)) {
                                return;
                            }

                            // Only the exact string "true" counts as on; any other value,
                            // including null, gives false.
                            boolean isFocus = TextUtils.equals(remoteValue, String.valueOf(true));
                            EventBusWrapper.getInstance().post(new FocusEvent(0, true, isFocus, null));
                        } else {
                            // Failure uses the three-argument constructor, so errorMsg stays null
                            // and isFocus is false.
                            EventBusWrapper.getInstance().post(new FocusEvent(0, false, false));
                        }
                    }
                });
    }

    /**
     * Same handling as the stale-checked path, except no sync time is checked or stored, so every
     * call sends a request.
     */
    public static void fetchFocusAttention() {
        GetFocusAttentionRequest request = new GetFocusAttentionRequest(null);

        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetFocusAttentionRequest.FocusAttentionResult>>() {
                    @Override
                    public void accept(Response<GetFocusAttentionRequest.FocusAttentionResult> resp) throws Exception {
                        if (resp.isSuccess()) {
                            Logger2.d("getFocusAttention2 invoke:" + resp.getResult().value);
                            String localValue = String.valueOf(AppAdminChecker.getBoolean("is_focus_attention"));
                            String remoteValue = resp.getResult().value;
                            if (TextUtils.equals(localValue, remoteValue)) {
                                return;
                            }

                            boolean isFocus = TextUtils.equals(remoteValue, String.valueOf(true));
                            EventBusWrapper.getInstance().post(new FocusEvent(0, true, isFocus, null));
                        } else {
                            EventBusWrapper.getInstance().post(new FocusEvent(0, false, false));
                        }
                    }
                });
    }

    public static void setFocusAttention(final boolean isFocus) {
        // The tracking event is recorded before the request, whatever the outcome.
        TrackUtils.traceEvent("focusmodel", isFocus ? "focusmodel_open" : "focusmodel_close");
        // 提交后台同步数据
        ToggleFocusAttentionRequest request = new ToggleFocusAttentionRequest(null);
        request.setParam(String.valueOf(isFocus));
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ToggleFocusAttentionRequest.ToggleFocusResult>>() {
                    @Override
                    public void accept(Response<ToggleFocusAttentionRequest.ToggleFocusResult> resp) throws Exception {
                        if (resp.isSuccess()) {
                            Logger2.d("setFocusAttention invoke:" + resp.getResult().value);
                            // This local shadows the parameter, so a success event carries the
                            // value the server returns, not the one requested.
                            boolean isFocus = TextUtils.equals(resp.getResult().value, String.valueOf(true));

                            EventBusWrapper.getInstance().post(new FocusEvent(1, true, isFocus));
                        } else {
                            // Here isFocus is the final parameter, so the message names the action
                            // that was asked for: open_focus_fail when turning on, quit_focus_fail
                            // when turning off.
                            String errorMsg = ResourceUtils.getString(isFocus ? R.string.open_focus_fail : R.string.quit_focus_fail);
                            EventBusWrapper.getInstance().post(new FocusEvent(1, false, errorMsg));
                        }
                    }
                });
    }

    public static void fetchNoDisturbSetting() {
        // Uses enqueue with a callback rather than Rx. A null body on success is treated like a
        // failure: both post a type-0 event with success false.
        GetDoNotDisturbRequest requestWork = new GetDoNotDisturbRequest(
                new Response.ResponseCallback<DoNotDisturbInfo>() {
                    @Override
                    protected void onSuccess(DoNotDisturbInfo doNotDisturbInfo) {
                        handleDisturbInfo(doNotDisturbInfo);
                    }

                    protected void handleDisturbInfo(DoNotDisturbInfo doNotDisturbInfo) {
                        if (doNotDisturbInfo != null) {
                            Logger2.d("getRemoteDisallowDisturb invoke:" + doNotDisturbInfo.getEnable());
                            EventBusWrapper.getInstance().post(new NoDisturbDetailEvent(0, doNotDisturbInfo));
                        } else {
                            EventBusWrapper.getInstance().post(new NoDisturbDetailEvent(0, false));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        EventBusWrapper.getInstance().post(new NoDisturbDetailEvent(0, false));
                    }
                });
        NetManager.getInstance().enqueue(requestWork);
    }

    /**
     * Sends the schedule through EcliteRequestSender. On success it posts a type-1 event built
     * from the values that were sent, not from a server reply.
     */
    public static void updateNoDisturb(final boolean enable, final String from, final String to, final boolean ext128) {
        NoDisturbUpdateRequest request = new NoDisturbUpdateRequest();
        request.setEnable(enable);
        request.setFrom(from);
        request.setTo(to);
        // The time zone is read once and reused in the success event, so the event matches exactly
        // what was sent.
        String timezone = DateUtils.getTimeZoneId();
        request.setTimezone(timezone);
        EcliteRequestSender.send(request, new NoDisturbUpdateResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast to InviteResult, so the sender must deliver that type here.
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    Logger2.d("UpdateDoNotDisturbRequest invoke:" + enable);
                    DoNotDisturbInfo info = new DoNotDisturbInfo();
                    info.setEnable(enable ? 1 : 0);
                    info.setFrom(from);
                    info.setTo(to);
                    info.setTimezone(timezone);
                    EventBusWrapper.getInstance().post(new NoDisturbDetailEvent(1, info));
                } else {
                    // ext128 takes priority: when true, the ext_128 string is used whatever enable
                    // is; otherwise the message follows the requested state.
                    String errorMsg = ext128 ? ResourceUtils.getString(R.string.ext_128) : ResourceUtils.getString(
                            !enable ? R.string.quit_focus_fail : R.string.open_focus_fail);
                    EventBusWrapper.getInstance().post(new NoDisturbDetailEvent(1, false, errorMsg));
                }
            }
        });
    }

    /**
     * Pads each part below 10 to two digits, so (9, 5) gives "09:05" and (14, 30) gives "14:30".
     */
    public static String formatTime(int hour, int minute) {
        String preHour = hour < 10 ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
        String preMinute = minute < 10 ? ("0" + String.valueOf(minute)) : String.valueOf(minute);
        return preHour + ":" + preMinute;
    }
}
