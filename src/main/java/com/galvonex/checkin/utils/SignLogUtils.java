/*
 * Builds one comma-separated "key=value" log string that describes a sign-in attempt for upload.
 * It mixes caller-supplied values with device and app state read at call time: location type,
 * Wi-Fi access point, server time, connectivity, app version and network id. The short overload
 * fills every optional argument with null or -1, so those fields fall back to device values or
 * print as "null". Only removeId, configId and remark are left out when empty. The location fields
 * are left out when no location is given.
 */
package com.galvonex.checkin.utils;

import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.networksdk.NetworkSdkContext;

/**
 * 描述：上传日志格式设置
 */
public class SignLogUtils {
    /**
     * Passes null for the location type and both Wi-Fi values so they are read from the device.
     * Photo time and type become -1. The removeId, configId and remark entries are dropped, while
     * feature, featureDetail, elbsPositionId, photoIds and both token entries print as "null".
     */
    public static String buildSignLog(SignType signType, LocationInfo2 locationInfo) {


        return buildSignLog(signType, null, locationInfo, null, null, null, null, null,
                null, null, null, -1L, -1, null, null, null);
    }

    public static String buildSignLog(SignType signType, LocationType locationType,
                                      LocationInfo2 locationInfo,
                                      String removeId,
                                      String wifiBssid, String wifiSsid,
                                      String configId,
                                      String feature, String featureDetail,
                                      String photoIds, String remark, long signPhotoTime, int photoType,
                                      String xToken, String token,String elbsPostion) {
        // A null locationType falls back to the LocationManager's current type; the result must be
        // non-null because getDesc() is called on it further down.
        LocationType logLocationType = locationType;
        if (locationType == null) {
            logLocationType = LocationManager.getInstance(ResourceUtils.getContext()).getLocationType();
        }

        // A caller-supplied BSSID or SSID wins when non-empty; otherwise each is read from the
        // active Wi-Fi connection through PhotoPathUtils.
        WifiInfo wifiAccessPoint = PhotoPathUtils.getActiveWifiInfo();
        String logWifiBssid = TextUtils.isEmpty(wifiBssid) ? PhotoPathUtils.getFormattedBssid(wifiAccessPoint) : wifiBssid;
        String logWifiSsid = TextUtils.isEmpty(wifiSsid) ? PhotoPathUtils.getWifiSsid(wifiAccessPoint) : wifiSsid;
        // The request time comes from the network SDK's server time rather than the device clock.
        String logRequestTime = DateUtils.formatTime(NetworkSdkContext.getInstance().getServerTime());

        // Stays "none" when disconnected; when connected it becomes "wifi" or "mobile", so a phone
        // on cellular data logs networkType=mobile.
        String networkType = "none";
        if (ConnectivityUtils.isConnected()) {
            networkType = ConnectivityUtils.isWifiConnected() ? "wifi" : "mobile";
        }

        StringBuilder logInfo = new StringBuilder();
        // signType must be non-null; its value is wrapped in brackets, e.g. signType=[x],.
        logInfo.append("signType").append("=[").append(signType.getValue()).append("],");
        String yzjVersion = ResourceUtils.DeviceUtils.getVersionName();
        logInfo.append("yzjVersion").append("=").append(yzjVersion).append(",");
        logInfo.append("Android").append("=").append(Build.VERSION.RELEASE).append(",");
        logInfo.append("networkType").append("=").append(networkType).append(",");
        logInfo.append("locationType").append("=").append(logLocationType.getDesc()).append(",");
        logInfo.append("request_time").append("=").append(logRequestTime).append(",");
        if (!TextUtils.isEmpty(removeId)) {
            logInfo.append("removeId").append("=").append(removeId).append(",");
        }
        logInfo.append("wifi_bssid").append("=").append(logWifiBssid).append(",");
        logInfo.append("wifi_ssid").append("=").append(logWifiSsid).append(",");
        // StringBuilder.append(String) writes "null" for a null argument, so these always-present
        // entries can read "feature=null".
        logInfo.append("feature").append("=").append(feature).append(",");
        logInfo.append("featureDetail").append("=").append(featureDetail).append(",");
        logInfo.append("elbsPositionId").append("=").append(elbsPostion).append(",");
        logInfo.append("photoIds").append("=").append(photoIds).append(",");
        // Coordinates, fix time and accuracy appear only when a location is given, while loc_poi
        // below is always written, with "[]" standing in for a missing location.
        if (locationInfo != null) {
            logInfo.append("loc_lat").append("=").append(locationInfo.getLatitude()).append(",");
            logInfo.append("loc_lng").append("=").append(locationInfo.getLongitude()).append(",");
            logInfo.append("loc_time").append("=").append(DateUtils.formatTime(locationInfo.getTime())).append(",");
            logInfo.append("loc_accuracy").append("=").append(locationInfo.getAccuracy()).append(",");
        }
        logInfo.append("signPhotoTime").append("=").append(signPhotoTime).append(",");
        logInfo.append("sighPhotoType").append("=").append(photoType).append(",");
        logInfo.append("loc_poi").append("=").append(locationInfo == null ? "[]" : locationInfo.toString()).append(",");
        if (!TextUtils.isEmpty(configId)) {
            logInfo.append("configId").append("=").append(configId).append(",");
        }
        if (!TextUtils.isEmpty(remark)) {
            logInfo.append("remark").append("=").append(remark).append(",");
        }
        logInfo.append("networkId").append("=").append(AppConfig2.getNetworkId()).append(",");
        logInfo.append("X_token").append("=").append(xToken).append(",");
        // The last entry has no trailing comma.
        logInfo.append("token").append("=").append(token);
        return logInfo.toString();
    }
}
