/*
 * Static helpers that turn Tencent SDK values into the app's types and into Chinese log and error
 * text for TencentLocator. They name a coordinate type, give text for a registration code or a fix
 * code, copy a fix into a LocationInfo2, and map a fix code to a LocationErrorType. toErrorType is
 * the only one with side effects: each call reports a status event and writes a log line, so a
 * failure that is mapped twice is reported twice.
 */
package com.galvonex.location.tencent;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.log.Logger2;

/**
 * Converts Tencent SDK results and codes for TencentLocator.
 */
final class TencentLocationUtils {

    /**
     * No instances; every member is static.
     */
    private TencentLocationUtils() {
    }

    /**
     * Only GCJ-02 and WGS84 have names; any other value falls to the default, which puts the raw
     * number in parentheses.
     */
    static String toString(int coordinateType) {
        switch (coordinateType) {
            case TencentLocationManager.COORDINATE_TYPE_GCJ02:
                return "GCJ-02";
            case TencentLocationManager.COORDINATE_TYPE_WGS84:
                return "WGS84";
            default:
                return "未知(" + coordinateType + ")";
        }
    }

    /**
     * Text for the code returned by requestLocationUpdates.
     */
    static String toErrorMessage(int error) {
        // Only the no-provider and no-permission codes have their own text. Every other value gets
        // the generic text with the number appended.
        switch (error) {
            case TencentLocationManager.ERROR_NO_PROVIDER:
                return "设备缺少使用腾讯定位服务需要的基本条件";
            case TencentLocationManager.ERROR_NO_PERMISSION:
                return "缺少定位权限";
            default:
                return "注册位置监听器失败，错误码：" + error;
        }
    }

    static String toLogString(String requestInfo, TencentLocation location, int code, String reason) {
        StringBuilder sb = new StringBuilder();
        sb.append("请求: ").append(requestInfo).append("; code=").append(code).append(", reason=").append(reason);
        // Fix details are added only for a non-null location whose code is ERROR_OK, so a failed
        // fix logs just the request, the code and the reason.
        if (location != null && code == TencentLocation.ERROR_OK) {
            sb.append("; 来源=").append(location.getProvider())
                    .append(", 纬度=").append(location.getLatitude())
                    .append(", 经度=").append(location.getLongitude())
                    .append(", 精度=").append(location.getAccuracy())
                    .append(", 地址=").append(location.getAddress());
        }
        return sb.toString();
    }

    /**
     * Coordinates, time and accuracy are always copied; the address parts and the bearing only
     * when withAddress is true.
     */
    static LocationInfo2 toLocationInfo(TencentLocation location, boolean withAddress) {
        // LocationInfo2's constructor takes longitude first, which is the order used here.
        LocationInfo2 info = new LocationInfo2(location.getLongitude(), location.getLatitude());
        if (withAddress) {
            info.setProvince(location.getProvince());
            info.setCity(location.getCity());
            info.setDistrict(location.getDistrict());
            info.setStreet(location.getStreet());
            info.setFeatureName(location.getName());
            info.setAddress(location.getAddress());
            info.setDirection(location.getBearing());
        }
        info.setTime(location.getTime());
        info.setAccuracy(location.getAccuracy());
        return info;
    }

    /**
     * Reports the failure code as status event type 3, like the other providers do with theirs.
     */
    static LocationErrorType toErrorType(int code) {
        // These two calls run before the mapping on every call: status event 3 with the raw code,
        // and a line to all log channels.
        LocationManager.reportStatus(3, code);
        Logger2.writeToAllChannel("定位失败：Tencent 失败码 " + code);
        // Only the network code has its own type. Every other code, ERROR_BAD_JSON and ERROR_WGS84
        // included, becomes UNKNOWN, and NO_PERMISSION is never returned from here.
        if (code == TencentLocation.ERROR_NETWORK) {
            return LocationErrorType.NET_UNAVAILABLE;
        }
        return LocationErrorType.UNKNOWN;
    }

    /**
     * Gives text for the code of a failed fix, whereas toErrorMessage covers the code returned
     * when registering the listener. Codes not listed get the unknown-cause text.
     */
    static String toDetailMessage(int code) {
        switch (code) {
            case TencentLocation.ERROR_NETWORK:
                return "网络问题引起的定位失败";
            case TencentLocation.ERROR_BAD_JSON:
                return "GPS, Wi-Fi 或基站错误引起的定位失败";
            case TencentLocation.ERROR_WGS84:
                return "无法将WGS84坐标转换成GCJ-02坐标时的定位失败";
            default:
                return "未知原因引起的定位失败";
        }
    }
}
