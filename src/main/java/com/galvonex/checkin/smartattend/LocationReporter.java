/*
 * Takes a short run of location fixes for automatic check-in and reports the result to the
 * attendance server, with a Wi-Fi-only report as fallback. reportLocation starts repeated requests
 * under one key and reports on the first fix that follows two counted valid fixes, or that arrives
 * more than ten seconds after the start. isValidLocation judges a fix by freshness, accuracy and,
 * for one provider type, a non-empty feature name. reportLocationResult sends the coordinates with
 * the current BSSID, or hands a missing or invalid fix to reportWifi, which sends zero coordinates
 * only when Wi-Fi is enabled. Both send paths react to a successful response the same way, by
 * errorCode.
 */
package com.galvonex.checkin.smartattend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.event.SignDataEvent;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.location2.LocationRequester;
import com.galvonex.checkin.request.DAttendLocationReportRequest;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.utils.SignLogUtils;
import com.galvonex.checkin.utils.SignType;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.location.baidu.BaiduLocationUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.SoundHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class LocationReporter {

    /**
     * Requests are started and stopped under this key, so each call first cancels any run left
     * over from an earlier call.
     */
    private static final String LOCATION_REPORTER_KEY = "SmartAttendReport";

    static void reportLocation(LocationRequester reportSender, Activity activity, boolean isFront) {
        if (!BaiduLocationUtils.hasLocationPermission()) return;
        if (reportSender == null || activity == null) return;
        // One-element arrays let the anonymous callback update these values; each call gets its
        // own set.
        final long[] startTime = {0};
        final long[] count = {0};
        final Boolean[] cancel = {false};
        // Uses server time, the same clock that the callbacks and isValidLocation compare against.
        startTime[0] = NetworkSdkContext.getInstance().getServerTime();
        reportSender.stopLocation(LOCATION_REPORTER_KEY);
        // Fixes and errors keep arriving through this callback until stopLocation is called with
        // the same key.
        reportSender.startLocation(LOCATION_REPORTER_KEY, 2000, true, false, new LocationRequester.LocationCallback() {
            @Override
            public void onLocateSuccess(String requestId, LocationType type, LocationInfo2 info) {
                long now = NetworkSdkContext.getInstance().getServerTime();
                boolean isValid = isValidLocation(info, type, now);
                // Example: with two valid fixes already counted, a third fix at 4000 ms triggers
                // the report; with none valid, the first fix after 10000 ms triggers it even if
                // invalid, and reportLocationResult then falls back to Wi-Fi. The cancel flag
                // keeps this to one report.
                if (!cancel[0] && (count[0] >= 2 || (now - startTime[0]) > 10_000)) {
                    reportLocationResult(info, activity, isFront, !isValid);
                    cancel[0] = true;
                    reportSender.stopLocation(LOCATION_REPORTER_KEY);
                    // The shared LocationManager is left running only when the caller is a
                    // DailyAttendHomePageActivity in the foreground.
                    if (!(activity instanceof DailyAttendHomePageActivity) || !isFront) {
                        LocationManager.getInstance(activity).stopLocation();
                    }
                }
                // Counting comes after the decision, so a fix never counts toward its own trigger.
                if (isValid) {
                    count[0]++;
                }
            }

            @Override
            public void onLocateError(String requestId, int priority, boolean isOnceTime,
                                      boolean isNeedAddress, LocationType type, int err_code,
                                      LocationErrorType err_type, String err_msg) {
                long now = NetworkSdkContext.getInstance().getServerTime();
                // Errors end the run only after 10000 ms; earlier errors are ignored while the run
                // waits for more callbacks. The error details are not used.
                if (!cancel[0] && (now - startTime[0]) > 10_000) {
                    reportWifi(activity, isFront);
                    cancel[0] = true;
                    reportSender.stopLocation(LOCATION_REPORTER_KEY);
                    if (!(activity instanceof DailyAttendHomePageActivity) || !isFront) {
                        LocationManager.getInstance(activity).stopLocation();
                    }
                }
            }
        });
    }

    /**
     * A fix is valid when the fix time and now are both positive, differ by at most 180000 ms, the
     * accuracy is 200 or less, and a BAIDU-type fix has a non-empty feature name; for example, a
     * fix 120000 ms old with accuracy 150 passes, while one 200000 ms old fails.
     */
    private static boolean isValidLocation(LocationInfo2 locationInfo, LocationType type, long now) {
        if (locationInfo == null || type == null) return false;
        boolean isErrorMap = false;
        long time = locationInfo.getTime();
        float accuracy = locationInfo.getAccuracy();
        if (type == LocationType.BAIDU && TextUtils.isEmpty(locationInfo.getFeatureName())) {
            isErrorMap = true;
        }
        return (Math.abs(now - time) <= 3 * 60 * 1000)
                && time > 0 && now > 0
                && accuracy <= 200
                && !isErrorMap;
    }

    private static void reportLocationResult(LocationInfo2 locationInfo, final Activity activity,
                                             boolean isFront, boolean isOutUseTime) {
        // isOutUseTime receives !isValid, so only a non-null, valid fix reaches the coordinate
        // report.
        if (locationInfo != null && !isOutUseTime) {
            // Stores the report time before the request is sent, whatever its outcome.
            AccountHelper.setReportLocationTime(System.currentTimeMillis());
            Logger2.writeToChannel("yzj_attend", "智能打卡:::成功发起Location上报,前台:" + isFront);
            Logger2.writeToChannel("yzj_attend", SignLogUtils.buildSignLog(SignType.sign_intelligent, locationInfo));
            // The application context serves the toast and the Wi-Fi lookup; the activity is used
            // only for vibration and the local broadcast.
            final Context context = MelvenixApplication.getContext();
            final DAttendLocationReportRequest request = new DAttendLocationReportRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object result) {
                    handleSuccess((JSONObject) result);
                }

                protected void handleSuccess(JSONObject resp) {
                    if (resp != null) {
                        // A response with success false ends silently, as does a failed request,
                        // since onFail is empty.
                        boolean success = resp.optBoolean("success");
                        if (!success) return;
                        // errorCode 10004 brings the full feedback (sound, toast, vibration,
                        // event, START broadcast); 10006 only posts the event and an END
                        // broadcast; any other code does nothing.
                        if(resp.optInt("errorCode") == 10004)
                        {
                            SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.checkin_intelligent_success));
                            clearPendingCache();
                            vibrate(activity);
                            EventBus.getDefault().post(new SignDataEvent(null, 100));
                            Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                            intent.putExtra("extra_attend_work_type", "START");
                            intent.putExtra("extra_attend_is_intelligent", true);
                            // LocalBroadcastManager delivers only to receivers registered within
                            // this app process.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }else if(resp.optInt("errorCode") == 10006){
                            EventBus.getDefault().post(new SignDataEvent(null, 100));
                            Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                            intent.putExtra("extra_attend_work_type", "END");
                            intent.putExtra("extra_attend_is_intelligent", true);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException networkException) {
                }
            });
            WifiManager smartWifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The BSSID is sent only when Wi-Fi is enabled; otherwise an empty string takes its
            // place.
            if (smartWifiManager != null && smartWifiManager.isWifiEnabled()) {
                String bSSID_WeChat = PhotoPathUtils.getCurrentBssid();
                request.setParams(locationInfo.getLongitude(), locationInfo.getLatitude(), isFront, bSSID_WeChat);
                NetManager.getInstance().enqueue(request);
                return;
            }
            request.setParams(locationInfo.getLongitude(), locationInfo.getLatitude(), isFront, "");
            NetManager.getInstance().enqueue(request);
            return;
        }

        // Reached when the fix is null or invalid; the log line records which of the two cases it
        // was.
        Logger2.writeToChannel("yzj_attend", "智能打卡:::发起wifi上报，由于:" +
                (locationInfo == null ? "位置为空" : "位置过期:" + locationInfo.toString()));

        reportWifi(activity, isFront);
    }

    private static void reportWifi(final Activity activity, boolean isFront) {
        // Stamps the report time even when Wi-Fi turns out to be off and nothing is sent.
        AccountHelper.setReportLocationTime(System.currentTimeMillis());
        final Context context = MelvenixApplication.getContext();
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            String bSSID_WeChat = PhotoPathUtils.getCurrentBssid();
            Logger2.writeToChannel("yzj_attend", SignLogUtils.buildSignLog(SignType.sign_intelligent, null));
            final DAttendLocationReportRequest request = new DAttendLocationReportRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object result) {
                    handleSuccess((JSONObject) result);
                }

                protected void handleSuccess(JSONObject resp) {
                    if (resp != null) {
                        boolean success = resp.optBoolean("success");
                        if (!success) return;
                        if(resp.optInt("errorCode") == 10004)
                        {
                            SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.checkin_intelligent_success));
                            clearPendingCache();
                            vibrate(activity);
                            EventBus.getDefault().post(new SignDataEvent(null, 100));
                            Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                            intent.putExtra("extra_attend_work_type", "START");
                            intent.putExtra("extra_attend_is_intelligent", true);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }else if(resp.optInt("errorCode") == 10006){
                            EventBus.getDefault().post(new SignDataEvent(null, 100));
                            Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                            intent.putExtra("extra_attend_work_type", "END");
                            intent.putExtra("extra_attend_is_intelligent", true);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException networkException) {
                }
            });
            // Sends 0, 0 as coordinates because no fix is used on this path.
            request.setParams(0, 0, isFront, bSSID_WeChat);
            NetManager.getInstance().enqueue(request);
            return;
        }
        // With Wi-Fi off, only a log line is written and no request is made.
        Logger2.writeToChannel("yzj_attend", "智能打卡:::发起wifi上报，由于wifi关闭上报失败.");
    }

    /**
     * Skips vibration once the activity is finished; otherwise vibrates for 200 ms if a vibrator
     * service exists.
     */
    private static void vibrate(Activity activity) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(
                Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    /**
     * Only plays a sound through SoundHelper; nothing is cleared here.
     */
    private static void clearPendingCache() {
        SoundHelper.getInstance().playCalypso();
    }
}
