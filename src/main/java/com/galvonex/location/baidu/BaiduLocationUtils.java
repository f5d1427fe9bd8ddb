/*
 * Static helpers that turn Baidu SDK results into the app's own types: a log string, a
 * LocationInfo2, a LocationErrorType and a readable error message, plus a combined permission
 * check. BaiduLocationManager's listener uses hasLocationPermission to decide whether a fix counts
 * as success. It calls toLocationInfo for successes and toErrorType with toErrorMessage for
 * failures. toErrorType also reports a status and writes a log line, so it is not a pure lookup.
 */
package com.galvonex.location.baidu;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.AppContext;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.log.Logger2;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaiduLocationUtils {

    /**
     * Parses the SDK's time text in the "yyyy-MM-dd HH:mm:ss" layout. No time zone is set, so the
     * device's default zone applies.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH);

    /**
     * A null location yields an empty string, so the caller's log line still prints.
     */
    public static String toDebugString(BDLocation location) {
        StringBuilder sb = new StringBuilder(256);
        if (location == null) {
            return sb.toString();
        }

        sb.append("time: ").append(location.getTime()).
                append(" errorcode: ").append(location.getLocType()).
                append(" latitude: ").append(location.getLatitude()).
                append(" lontitude: ").append(location.getLongitude()).
                append(" radius: ").append(location.getRadius());

        return sb.toString();
    }

    /**
     * convert {@link BDLocation  BDLocation.class} to {@link LocationInfo2 LocationInfo2.class}
     *
     * @param location   {@link BDLocation }
     * @param addressCpl if LocationInfo2 contains address information, such as city, district
     * @return {@link LocationInfo2 LocationInfo2}
     */
    public static LocationInfo2 toLocationInfo(BDLocation location, boolean addressCpl) {

        // The constructor takes longitude first, then latitude.
        LocationInfo2 info = new LocationInfo2(location.getLongitude(), location.getLatitude());

        // When false, only coordinates, accuracy and time are set.
        if (addressCpl) {
            info.setCity(location.getCity());
            info.setProvince(location.getProvince());
            info.setDistrict(location.getDistrict());
            info.setStreet(location.getStreet());

            // Null parts become empty. For example, city "A", district null and street "C" give
            // "AC". A non-empty building name then replaces the whole concatenation.
            String exactLocation = StringUtils2.nullToEmpty(location.getCity())
                    + StringUtils2.nullToEmpty(location.getDistrict())
                    + StringUtils2.nullToEmpty(location.getStreet());

            String buildingName = location.getBuildingName();
            buildingName = StringUtils2.nullToEmpty(buildingName);

            if (!TextUtils.isEmpty(buildingName)) {
                exactLocation = buildingName;
            }

            info.setFeatureName(exactLocation);
            info.setAddress(location.getAddrStr());
            info.setDirection(location.getDirection());
        }
        // The SDK radius is stored as accuracy whether or not address data was requested.
        info.setAccuracy(location.getRadius());

        // An empty time leaves the time unset, and a parse failure is swallowed, so the conversion
        // never fails because of the time field.
        try {
            String time = location.getTime();
            if (!TextUtils.isEmpty(time)) {
                Date date = DATE_FORMAT.parse(time);
                info.setTime(date.getTime());
            }
        } catch (Exception ignore) {
        }

        return info;
    }


    static LocationErrorType toErrorType(int code) {
        // The status report and the log line happen on every call, before the code is mapped.
        LocationManager.reportStatus(2, code);
        Logger2.writeToAllChannel("定位失败：Baidu 失败码 " + code);
        // Codes 62 and 167 map to NO_PERMISSION, 63 maps to NET_UNAVAILABLE, and every other code
        // maps to UNKNOWN.
        switch (code) {
            case 62:
                return LocationErrorType.NO_PERMISSION;
            case 167:// user has ban the permission
                return LocationErrorType.NO_PERMISSION;
            case 63:
                return LocationErrorType.NET_UNAVAILABLE;
        }
        return LocationErrorType.UNKNOWN;
    }

    /**
     * True only when location services are on and the app holds LOCATION_PERMISSIONS; both checks
     * use the application context.
     */
    public static boolean hasLocationPermission() {
        return ResourceUtils.isLocationEnabled(AppContext.getContext())
                && ConfirmDialogUtils.hasPermissions(AppContext.getContext(), CaptureConstants.LOCATION_PERMISSIONS);
    }

    /**
     * Codes with no case keep the default "未知错误" message; success types have messages too.
     */
    static String toErrorMessage(int locType) {
        String message = "未知错误";

        switch (locType) {
            case BDLocation.TypeGpsLocation:
                message = "GPS定位结果，GPS定位成功。";
                break;
            case BDLocation.TypeCriteriaException:
                message = "无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位。";
                break;
            case BDLocation.TypeNetWorkException:
                message = "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
                break;
            case BDLocation.TypeCacheLocation:
                message = "定位缓存的结果。";
                break;
            case BDLocation.TypeOffLineLocation:
                message = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";
                break;
            case BDLocation.TypeOffLineLocationFail:
                message = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果。";
                break;
            case 68:
                message = "网络连接失败时，查找本地离线定位时对应的返回结果。";
                break;
            case BDLocation.TypeNetWorkLocation:
                message = "网络定位结果，网络定位成功。";
                break;
            case 162:
                message = "请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件。";
                break;
            case BDLocation.TypeServerError:
                message = "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。";
                break;
            case 502:
                message = "AK参数错误，请按照说明文档重新申请AK。";
                break;
            case 505:
                message = "AK不存在或者非法，请按照说明文档重新申请AK。";
                break;
            case 601:
                message = "AK服务被开发者自己禁用，请按照说明文档重新申请AK。";
                break;
            case 602:
                message = "key mcode不匹配，您的AK配置过程中安全码设置有问题，请确保：SHA1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请AK。";
                break;
        }
        return message;
    }
}
