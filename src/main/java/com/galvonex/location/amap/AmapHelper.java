/*
 * Converts AMap SDK results into this package's types and text. describeLocation builds a one-line
 * log text for a success or failure result. toLocationInfo copies coordinates, time and accuracy,
 * plus optional address fields, into a LocationInfo2. toErrorType maps an SDK error code to a
 * LocationErrorType while reporting and logging the failure. getErrorMessage returns a Chinese
 * explanation for SDK error codes 1 to 17.
 */
package com.galvonex.location.amap;

import com.amap.api.location.AMapLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.log.Logger2;

class AmapHelper {
    /**
     * Synchronized on the AmapHelper class. Returns a failure line for null, and otherwise
     * branches on getErrorCode, where 0 is treated as success. A success lists location type,
     * longitude, latitude and bearing and ends with a newline; a failure lists the error code,
     * error info and location detail.
     */
    public static synchronized String describeLocation(final AMapLocation location) {
        if (location == null) {
            return "定位失败，location == null";
        }
        final StringBuilder strBuilder = new StringBuilder();
        if (location.getErrorCode() == 0) {
            strBuilder.append("定位成功 ");
            strBuilder.append("定位类型: ");
            strBuilder.append(location.getLocationType());
            strBuilder.append(" ");
            strBuilder.append("经    度    : ");
            strBuilder.append(location.getLongitude());
            strBuilder.append(" ");
            strBuilder.append("纬    度    : ");
            strBuilder.append(location.getLatitude());
            strBuilder.append(" ");
            strBuilder.append("角    度    : ");
            strBuilder.append(location.getBearing());
            strBuilder.append("\n");
        } else {
            strBuilder.append("定位失败 ");
            strBuilder.append("错误码:");
            strBuilder.append(location.getErrorCode());
            strBuilder.append(" ");
            strBuilder.append("错误信息:");
            strBuilder.append(location.getErrorInfo());
            strBuilder.append(" ");
            strBuilder.append("错误描述:");
            strBuilder.append(location.getLocationDetail());
            strBuilder.append(" ");
        }
        return strBuilder.toString();
    }

    /**
     * Unlike describeLocation, this has no null check, so location must be non-null. With
     * isAddress false, only coordinates, time and accuracy are copied, and the address fields and
     * direction keep whatever LocationInfo2 sets by default.
     */
    public static LocationInfo2 toLocationInfo(AMapLocation location, boolean isAddress) {
        LocationInfo2 ret = new LocationInfo2(location.getLongitude(), location.getLatitude());
        if (isAddress) {
            ret.setProvince(location.getProvince());
            ret.setCity(location.getCity());
            ret.setDistrict(location.getDistrict());
            ret.setStreet(location.getStreet());
            ret.setFeatureName(location.getPoiName());
            ret.setAddress(location.getAddress());
            ret.setDirection(location.getBearing());
        }

        ret.setTime(location.getTime());
        ret.setAccuracy(location.getAccuracy());

        return ret;
    }

    public static LocationErrorType toErrorType(int errorCode) {
        // These side effects run on every call, before the mapping, so each conversion also
        // reports and logs the code.
        LocationManager.reportStatus(1, errorCode);
        Logger2.writeToAllChannel("定位失败：Amap 失败码 " + errorCode);
        // Codes 4 and 11 become NET_UNAVAILABLE, and 12 and 13 become NO_PERMISSION; any other
        // code, for example 7, becomes UNKNOWN.
        switch (errorCode) {
            case 4:
            case 11:
                return LocationErrorType.NET_UNAVAILABLE;
            case 12:
            case 13:
                return LocationErrorType.NO_PERMISSION;
            default:
                return LocationErrorType.UNKNOWN;
        }
    }

    /**
     * A plain lookup with no reporting; codes outside 1 to 17, including 0, fall to the default
     * unknown-error text.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 1:
                return "一些重要参数为空，如context；请对定位传递的参数进行非空判断";
            case 2:
                return "定位失败，由于仅扫描到单个wifi，且没有基站信息。请重新尝试";
            case 3:
                return "获取到的请求参数为空，可能获取过程中出现异常。请对所连接网络进行全面检查，请求可能被篡改";
            case 4:
                return "请求服务器过程中的异常，多为网络情况差，链路不通导致请检查设备网络是否通畅";
            case 5:
                return "返回的XML格式错误，解析失败。请稍后再试";
            case 6:
                return "定位服务返回定位失败。请将errorDetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们";
            case 7:
                return "KEY鉴权失败。请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法";
            case 8:
                return "Android exception常规错误请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们";
            case 9:
                return "定位初始化时出现异常。请重新启动定位";
            case 10:
                return "定位客户端启动失败。请检查AndroidManifest.xml文件是否配置了APSService定位服务";
            case 11:
                return "定位时的基站信息错误。请检查是否安装SIM卡，设备很有可能连入了伪基站网络";
            case 12:
                return "缺少定位权限。请在设备的设置中开启app的定位权限";
            case 13:
                return "定位失败，由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用。 建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限";
            case 14:
                return "S 定位失败，由于设备当前 GPS 状态差。 建议持设备到相对开阔的露天场所再次尝试";
            case 15:
                return "定位结果被模拟导致定位失败。 如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟";
            case 16:
                return "当前POI检索条件、行政区划检索条件下，无可用地理围栏。 建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等";
            case 17:
                return "相同的地理围栏已经存在，无需重复添加";
            default:
                return "未知错误";
        }
    }
}
