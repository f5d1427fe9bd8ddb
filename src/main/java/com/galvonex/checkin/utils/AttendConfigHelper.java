/*
 * Fetches the attendance configuration from the server, either as a versioned request or a forced
 * one, and offers local checks used at sign-in: whether named aid positions or a coordinate fall
 * inside the configured GPS ranges, and whether the current Wi-Fi BSSID matches an allowed entry.
 * Both fetch methods build a request whose response handler parses a JSON body with a true success
 * flag into a DASignConfigNetWrapBean via Gson, or reports a code and message through onFail. The
 * request is then queued on the shared NetManager, so results arrive asynchronously. The range and
 * Wi-Fi checks hand coordinate matching and BSSID lookup to PhotoPathUtils.
 */
package com.galvonex.checkin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.data.DASignConfigNetWrapBean;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.request.DAttendCfgForceRequest;
import com.galvonex.checkin.request.DAttendCfgVersionRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AttendConfigHelper {
    /**
     * Receives the result of a config fetch; every method here accepts a null callback, and the
     * result is then dropped.
     */
    public interface ConfigCallback {
        void onSuccess(DASignConfigNetWrapBean data);
        void onFail(int code, String errorMsg);
    }

    /**
     * Parameters are set after the callback is built and before enqueueing; the call returns at
     * once without waiting for the reply.
     */
    public static void fetchAttendConfig(String networkId, String latestVersion, String isAndroidAlarm, ConfigCallback callback) {
        DAttendCfgVersionRequest request = new DAttendCfgVersionRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((JSONObject) data);
            }

            protected void handleResponse(JSONObject result) {
                try {
                    // Only a non-null body whose success field is true is parsed; under optBoolean
                    // a missing success field reads as false.
                    if (result != null && result.optBoolean("success")) {
                        String jsonStr = result.toString();
                        // The JSONObject is turned back into a string so Gson can map the whole
                        // body onto the wrapper bean; a parse error is caught below and reported
                        // as a failure.
                        DASignConfigNetWrapBean config = GsonProvider.getGson().fromJson(jsonStr, DASignConfigNetWrapBean.class);
                        if (callback != null) {
                            callback.onSuccess(config);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no body at all the caller gets -1 and a null message; otherwise code and
                // errorMessage come from the body, and optInt and optString give 0 and an empty
                // string when they are absent.
                int code = -1;
                String errorMsg = null;
                if (result != null) {
                    code = result.optInt("code");
                    errorMsg = result.optString("errorMessage");
                }
                if (callback != null) {
                    callback.onFail(code, errorMsg);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    // Transport failures pass the exception's own code and message through
                    // unchanged.
                    callback.onFail(exception.getErrorCode(), exception.getErrorMessage());
                }
            }
        });
        request.setParams(networkId, latestVersion, isAndroidAlarm);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Same flow as fetchAttendConfig but without a version. It checks connectivity first, so an
     * offline device gets onFail(-1, null) synchronously and no request is queued.
     */
    public static void fetchForcedAttendConfig(String networkId, String isAndroidAlarm, ConfigCallback callback) {
        boolean networkConnected = PhotoPathUtils.isNetworkConnected();
        if (!networkConnected) {
            if (callback != null) {
                callback.onFail(-1, null);
            }
            return;
        }
        DAttendCfgForceRequest request = new DAttendCfgForceRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((JSONObject) data);
            }

            // Parsing and failure mapping match the versioned request's handler exactly.
            protected void handleResponse(JSONObject result) {
                try {
                    if (result != null && result.optBoolean("success")) {
                        String jsonStr = result.toString();
                        DASignConfigNetWrapBean config = GsonProvider.getGson().fromJson(jsonStr, DASignConfigNetWrapBean.class);
                        if (callback != null) {
                            callback.onSuccess(config);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int code = -1;
                String errorMsg = null;
                if (result != null) {
                    code = result.optInt("code");
                    errorMsg = result.optString("errorMessage");
                }
                if (callback != null) {
                    callback.onFail(code, errorMsg);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onFail(exception.getErrorCode(), exception.getErrorMessage());
                }
            }
        });
        request.setParams(networkId, isAndroidAlarm);
        NetManager.getInstance().enqueue(request);
    }

    public static String formatCurrentTime() {
        // The pattern yields 17 digits with no separators (year, month, day, hour, minute, second,
        // millisecond), taken from the device clock.
        String clientTime = DateUtils.formatWithPattern(new Date(System.currentTimeMillis()), "yyyyMMddHHmmssSSS");
        return clientTime;
    }

    /**
     * True as soon as an aid position whose id equals pointName has coordinates that
     * findGpsSetIndex places in some range, meaning an index of 0 or more. Several positions may
     * share the id, and each is tried until one matches. An empty pointName or aid list gives
     * false without any range check.
     */
    public static boolean isInAidPositionRange(List<DGpsAttendSetsBean> rangeList, List<DAttAidPosition> aidPositions, String pointName) {
        boolean result = false;
        if (!TextUtils.isEmpty(pointName) && !ResourceUtils.isCollectionEmpty(aidPositions)) {
            for (DAttAidPosition position : aidPositions) {
                String positionName = position.getPositionId();
                if (TextUtils.equals(positionName, pointName)) {
                    double lat = position.getLat();
                    double lng = position.getLng();
                    int idCheck = PhotoPathUtils.findGpsSetIndex(lat, lng, rangeList);
                    if (idCheck >= 0) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isInGpsRange(double lat, double lng, List<DGpsAttendSetsBean> rangeList) {
        int idCheck = PhotoPathUtils.findGpsSetIndex(lat, lng, rangeList);
        // A negative index from findGpsSetIndex means no configured range contains the point.
        boolean isAllowed = idCheck >= 0;
        return isAllowed;
    }

    /**
     * Allowed only when Wi-Fi is enabled, the set list is non-empty and the current BSSID equals
     * an entry's BSSID, ignoring case; if any of these is missing the result is false.
     */
    public static boolean isOnAllowedWifi(List<DWifiAttendSetsBean> wifiSets) {
        WifiManager wifiManager = (WifiManager) MelvenixApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isValidWifi = false;
        if (wifiManager != null && wifiManager.isWifiEnabled() && wifiSets != null && wifiSets.size() > 0) {
            String curWifiId = PhotoPathUtils.getCurrentBssid();
            // With no current BSSID there is nothing to compare, so it returns false early.
            if (TextUtils.isEmpty(curWifiId)) {
                return isValidWifi;
            }
            for (DWifiAttendSetsBean wifiBean : wifiSets) {
                String bssId = wifiBean.getBssid();
                if (curWifiId.equalsIgnoreCase(bssId)) {
                    isValidWifi = true;
                    break;
                }
            }
        }
        return isValidWifi;
    }
}
