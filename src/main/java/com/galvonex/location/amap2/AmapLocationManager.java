/*
 * Keeps one process-wide list of location requests and drives a single shared AMap client on their
 * behalf. requestLocation adds or updates a request, creates the client and listener on first use,
 * starts locating and registers an app foreground/background callback. AmapListener receives each
 * result. Successes go through dispatchLocation. Errors are mapped to a type and message, then
 * passed to locateWithFallback, which may try LocationFacade before calling dispatchError. Both
 * dispatch paths drop finished requests and then call stopLocation, which stops the client once
 * the list is empty; all state is static and shared by every caller.
 */
package com.galvonex.location.amap2;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galvonex.log.Logger2;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.utils.AppForegroundMonitor;

import java.util.ArrayList;
import java.util.List;

public class AmapLocationManager {

    private static final String TAG_LOCATION = "im-location";

    /**
     * Pending requests, matched by tag; a null tag also counts as one slot, so there is at most
     * one untagged request.
     */
    private static List<LocationRequest> requests = new ArrayList<>();
    private static LocationInfo2 lastLocation;
    /**
     * Nothing shown changes this, so failed AMap results always go to the fallback path first.
     */
    private static boolean useSecondaryLocator = true;

    /**
     * Stops startLocation from starting the client twice; stopLocation and stopClient clear it.
     */
    private static boolean locating = false;
    /**
     * Set only when the app is backgrounded while requests exist, so returning to the foreground
     * restarts the client only if it was paused this way.
     */
    private static boolean pausedByBackground = false;

    private static AMapClient locationClient;
    private static AmapListener locationListener;
    private static AppStateListener appStateListener;

    /**
     * Time of the last successful fix, or -1 after an error, so the first fix after an error never
     * widens the client interval.
     */
    private static long lastTime = -1;
    private static Context mContext;

    public static LocationInfo2 getLastLocation() {
        return lastLocation;
    }

    /**
     * Asking again with an existing tag replaces only the listener and keeps the old once flag and
     * error count. The client is initialised once with the first caller's application context;
     * later calls only refresh mContext, which the fallback uses.
     */
    public static void requestLocation(Context context, LocationListener2 listener, boolean isOnceLocation, String tag) {
        addRequest(listener, isOnceLocation, tag);

        if (locationListener == null) {
            locationListener = new AmapListener();
        }
        if (locationClient == null) {
            locationClient = new AMapClient();
            locationClient.init(context.getApplicationContext(), locationListener, false);
        }
        mContext = context.getApplicationContext();
        Logger2.debug(TAG_LOCATION, "开始定位");
        // Does nothing if the client is already running; the new request simply shares its next
        // results.
        startLocation();

        if (appStateListener == null) {
            appStateListener = new AppStateListener();
            AppForegroundMonitor.getInstance().registerCallback(appStateListener);
        }
    }

    /**
     * Synchronized together with stopLocation so the locating flag and the client's start and stop
     * calls stay in step.
     */
    public static synchronized void startLocation() {
        if (!locating) {
            locating = true;
            locationClient.startLocation();
            Logger2.debug(TAG_LOCATION, "启动定位");
        } else
            Logger2.debug(TAG_LOCATION, "已启动定位");
    }

    private static void onAppForeground() {
        // With no requests the event is ignored, so pausedByBackground keeps its old value.
        if (requests.size() == 0)
            return;
        if (pausedByBackground) {
            Logger2.debug(TAG_LOCATION, "app前台，定位启动");
            startLocation();
        }
        pausedByBackground = false;
    }

    private static void onAppBackground() {
        // Pauses through stopClient, which stops the client even though requests remain; they are
        // served again after onAppForeground.
        if (requests.size() == 0)
            return;
        Logger2.debug(TAG_LOCATION, "app后台，定位暂停");
        pausedByBackground = true;
        stopClient();
    }

    /**
     * Matches on tag equality, with two null tags also matching. For example, two calls with tag
     * "map" leave one entry, holding the second listener.
     */
    private static void addRequest(LocationListener2 listener, boolean isOnceLocation, String tag) {
        if (isOnceLocation)
            Logger2.debug(TAG_LOCATION, "单次定位");
        if (requests.size() > 0) {
            for (LocationRequest req : requests) {
                if (req.tag != null && req.tag.equals(tag)) {
                    req.listener = listener;
                    return;
                } else if (req.tag == null && tag == null) {
                    req.listener = listener;
                    return;
                }
            }
        }
        LocationRequest locRef = new LocationRequest(listener, isOnceLocation, tag);
        requests.add(locRef);
    }

    /**
     * 清除有tag标记的请求
     */
    public static void removeTaggedRequests() {
        try {
            int count = requests.size();
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited; untagged requests are kept.
            for (int i = count - 1; i >= 0; i--) {
                LocationRequest curRef = requests.get(i);
                if (curRef.tag != null)
                    removeRequest(curRef);
            }
        } catch (Exception e) {

        }
        // Stops the client only if no requests are left, such as untagged ones.
        stopLocation();
    }

    /**
     * Does nothing while any request remains; otherwise it stops both the AMap client and
     * LocationFacade.
     */
    private static synchronized void stopLocation() {
        if (requests.size() == 0) {
            locating = false;
            if (locationClient != null) {
                locationClient.stopLocation();
                LocationFacade.stopLocation();
            }
            Logger2.debug(TAG_LOCATION, "定位结束");
        }
    }

    /**
     * Unlike stopLocation, this stops unconditionally. It is used for the background pause and
     * before trying the fallback locator.
     */
    private static void stopClient() {
        locating = false;
        locationClient.stopLocation();
        LocationFacade.stopLocation();
    }

    /**
     * 取消有特定tag的请求
     */
    public static void removeRequestByTag(String tag) {
        try {
            for (LocationRequest curRef : requests) {
                // Removes only the first match, and returns at once so the for-each loop never
                // continues over the list it just changed.
                if (tag != null && tag.equals(curRef.tag)) {
                    removeRequest(curRef);
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    private static void recordLocation(LocationInfo2 locInfo) {
        // Widens the client interval when the same point repeats quickly. For example, a fix 12 s
        // after the last one with equal longitude, latitude and address triggers increaseInterval;
        // a fix 31 s later does not.
        if (lastTime != -1 && lastLocation != null && Math.abs(System.currentTimeMillis() - lastTime) < 30 * 1000
                && lastLocation.getLongitude() == locInfo.getLongitude() && lastLocation.getLatitude() == locInfo.getLatitude()
                && lastLocation.getAddress().equals(locInfo.getAddress())) {
            Logger2.debug(TAG_LOCATION, "增加定位间隔时间");
            locationClient.increaseInterval();
        }
        // Stored after the comparison, so the next fix is compared with this one.
        lastLocation = locInfo;
        lastTime = System.currentTimeMillis();
    }

    /**
     * Requests with a null listener are dropped without a callback. A listener exception is logged
     * so the rest still get the fix, and once requests are removed after delivery.
     */
    private static void dispatchLocation(LocationInfo2 locInfo) {
        recordLocation(locInfo);

        int count = requests.size();
        // Walks backwards because removeRequest shrinks the list during the loop.
        for (int i = count - 1; i >= 0; i--) {
            LocationRequest curRef = requests.get(i);
            if (curRef.listener == null) {
                removeRequest(curRef);
            } else {
                try {
                    curRef.listener.onLocation(LocationType.AMAP, locInfo);
                } catch (Exception e) {
                    Logger2.debug(TAG_LOCATION, "定位回调异常：" + e);
                }
                if (curRef.isOnceLocation)
                    removeRequest(curRef);
            }
        }

        // Stops the client if the last once request was just served.
        stopLocation();
    }

    private static void removeRequest(LocationRequest requestRef) {
        try {
            requests.remove(requestRef);
            Logger2.debug(TAG_LOCATION, "定位移出：" + requestRef.tag);
        } catch (Exception e) {

        }
    }

    /**
     * Continuous requests get every error. Once requests count failures: for example, the first
     * two errors are silent, the 3rd to 10th are reported, and the 11th is reported and removes
     * the request.
     */
    private static void dispatchError(int errCode, LocationErrorType errorType, String message) {
        // Undoes any widening from recordLocation, and lastTime -1 means the next fix cannot widen
        // it again immediately.
        locationClient.resetInterval();
        lastTime = -1;
        int count = requests.size();
        for (int i = count - 1; i >= 0; i--) {
            LocationRequest curRef = requests.get(i);
            if (curRef.listener == null) {
                removeRequest(curRef);
            } else {
                if (!curRef.isOnceLocation) {
                    curRef.listener.onError(LocationType.AMAP, errCode, errorType, message);
                } else {
                    curRef.count++;
                    if (curRef.count > 10) {
                        removeRequest(curRef);
                    }
                    if (curRef.count > 2) {
                        curRef.listener.onError(LocationType.AMAP, errCode, errorType, message);
                    }
                }
            }
        }
        stopLocation();
    }

    private static void locateWithFallback(int errCode, LocationErrorType errorType, String message) {
        if (useSecondaryLocator) {
            // The AMap client is stopped while the fallback runs, and each fallback outcome
            // restarts it.
            stopClient();
            LocationFacade.start(mContext, new LocationCallback() {

                @Override
                public void onSuccess(LocationInfo2 locInfo) {
                    // Restarts first, so that if dispatching empties the list, stopLocation inside
                    // it stops the client again.
                    startLocation();
                    dispatchLocation(locInfo);
                }

                @Override
                public void onError(int fallbackCode, LocationErrorType fallbackType, String fallbackMessage) {
                    startLocation();
                    // report the original AMap error, not the fallback's
                    dispatchError(errCode, errorType, message);
                }
            });
        } else {
            dispatchError(errCode, errorType, message);
        }
    }

    /**
     * Builds a log line only; a null result and a non-zero error code each get a failure text.
     */
    private synchronized static String describeLocation(AMapLocation loc) {
        if (null == loc) {
            return "定位失败，location == null";
        }
        StringBuilder sb = new StringBuilder();
        if (loc.getErrorCode() == 0) {
            sb.append("定位成功" + " ");
            sb.append("定位类型: " + loc.getLocationType() + " ");
            sb.append("经    度    : " + loc.getLongitude() + " ");
            sb.append("纬    度    : " + loc.getLatitude() + " ");
            sb.append("位    置    : " + loc.getAddress() + " ");
            sb.append("角    度    : " + loc.getBearing());
            sb.append("\n");
        } else {
            // 定位失败
            sb.append("定位失败" + " ");
            sb.append("错误码:" + loc.getErrorCode() + " ");
            sb.append("错误信息:" + loc.getErrorInfo() + " ");
            sb.append("错误描述:" + loc.getLocationDetail() + " ");
        }
        return sb.toString();
    }

    /**
     * With transformDesc false only coordinates, time and accuracy are copied; the shown caller
     * always passes true.
     */
    private static LocationInfo2 toLocationInfo(AMapLocation location, boolean transformDesc) {
        LocationInfo2 locationInfo = new LocationInfo2(location.getLongitude(), location.getLatitude());
        if (transformDesc) {
            locationInfo.setProvince(location.getProvince());
            locationInfo.setCity(location.getCity());
            locationInfo.setDistrict(location.getDistrict());
            locationInfo.setStreet(location.getStreet());
            locationInfo.setFeatureName(location.getPoiName());
            locationInfo.setAddress(location.getAddress());
            locationInfo.setDirection(location.getBearing());
        }
        locationInfo.setTime(location.getTime());
        locationInfo.setAccuracy(location.getAccuracy());
        return locationInfo;
    }

    private static LocationErrorType toErrorType(int ampErrCode) {
        // Every call reports the status and logs the code, whatever the mapping.
        LocationManager.reportStatus(1, ampErrCode);
        Logger2.writeToAllChannel("定位失败：Amap 失败码 " + ampErrCode);
        // Codes 4 and 11 map to network unavailable, 12 and 13 to no permission, and all other
        // codes to unknown.
        switch (ampErrCode) {
            case 4:
            case 11:
                return LocationErrorType.NET_UNAVAILABLE;
            case 12:
            case 13:
                return LocationErrorType.NO_PERMISSION;
            default:
                break;
        }
        return LocationErrorType.UNKNOWN;
    }

    /**
     * Codes outside 1 to 17, such as the -2 used for a null result, get the generic unknown-error
     * text.
     */
    private static String getErrorMessage(int errCode) {
        String errorMessage;
        switch (errCode) {
            case 1:
                errorMessage = "一些重要参数为空，如context；请对定位传递的参数进行非空判断";
                break;
            case 2:
                errorMessage = "定位失败，由于仅扫描到单个wifi，且没有基站信息。请重新尝试";
                break;
            case 3:
                errorMessage = "获取到的请求参数为空，可能获取过程中出现异常。请对所连接网络进行全面检查，请求可能被篡改";
                break;
            case 4:
                errorMessage = "请求服务器过程中的异常，多为网络情况差，链路不通导致请检查设备网络是否通畅";
                break;
            case 5:
                errorMessage = "返回的XML格式错误，解析失败。请稍后再试";
                break;
            case 6:
                errorMessage = "定位服务返回定位失败。请将errorDetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们";
                break;
            case 7:
                errorMessage = "KEY鉴权失败。请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法";
                break;
            case 8:
                errorMessage = "Android exception常规错误请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们";
                break;
            case 9:
                errorMessage = "定位初始化时出现异常。请重新启动定位";
                break;
            case 10:
                errorMessage = "定位客户端启动失败。请检查AndroidManifest.xml文件是否配置了APSService定位服务";
                break;
            case 11:
                errorMessage = "定位时的基站信息错误。请检查是否安装SIM卡，设备很有可能连入了伪基站网络";
                break;
            case 12:
                errorMessage = "缺少定位权限。请在设备的设置中开启app的定位权限";
                break;
            case 13:
                errorMessage = "定位失败，由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用。 " +
                        "建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限";
                break;
            case 14:
                errorMessage = "S 定位失败，由于设备当前 GPS 状态差。 建议持设备到相对开阔的露天场所再次尝试";
                break;
            case 15:
                errorMessage = "定位结果被模拟导致定位失败。 如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟";
                break;
            case 16:
                errorMessage = "当前POI检索条件、行政区划检索条件下，无可用地理围栏。 建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等";
                break;
            case 17:
                errorMessage = "相同的地理围栏已经存在，无需重复添加";
                break;
            default:
                errorMessage = "未知错误";
        }
        return errorMessage;
    }

    static final class LocationRequest {
        /**
         * Failure count, only used for once requests in dispatchError.
         */
        public int count;
        public LocationListener2 listener;
        public boolean isOnceLocation;
        public String tag;

        public LocationRequest(LocationListener2 listener, boolean isOnceLocation, String aTag) {
            this.listener = listener;
            this.isOnceLocation = isOnceLocation;
            this.tag = aTag;
        }
    }

    /**
     * Forwards both app state callbacks to the static handlers, which ignore them while no
     * requests exist.
     */
    static final class AppStateListener implements AppForegroundMonitor.AppStateCallback {

        @Override
        public void onApplicationForeBackground(Activity last) {
            onAppForeground();
        }

        @Override
        public void onApplicationBackground(Activity top) {
            onAppBackground();
        }

    }

    static final class AmapListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            Logger2.debug(TAG_LOCATION, describeLocation(amapLocation));
            // If dispatchLocation throws, the exception is logged and control falls through to the
            // final line, so the fix is then handled as an error with code -2.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //locationInfo为当次定位的地址信息实体类
                    LocationInfo2 locationInfo = toLocationInfo(amapLocation, true);
                    try {
                        dispatchLocation(locationInfo);
                        return;
                    } catch (Exception e) {
                        Logger2.debug(TAG_LOCATION, "定位分发异常：" + e);
                    }
                } else {
                    LocationErrorType errorType = toErrorType(amapLocation.getErrorCode());
                    String errorMessage = getErrorMessage(amapLocation.getErrorCode());
                    locateWithFallback(amapLocation.getErrorCode(), errorType, errorMessage);
                    return;
                }
            }
            // Reached on a null result or a failed dispatch, and uses the same fallback path as
            // SDK errors.
            locateWithFallback(-2, LocationErrorType.UNKNOWN, "定位失败，loc is null");
        }
    }
}
