/*
 * Runs a Baidu location client and turns each result into either a LocationInfo2 or an error,
 * passed to a LocationCallback. init stores the callback and then builds the client with a
 * ReceiveListener. That listener logs each result and hands it to convertLocation, which decides
 * between success and failure and calls notifyResult. errorType and errorMessage map Baidu result
 * codes to an error category and a text. start and stop use client directly, so init must come
 * first.
 */
package com.galvonex.location.amap2;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.baidu.BaiduLocationUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

 final class BaiduClient {

	/**
	 * Parses the SDK's time text in convertLocation; text that doesn't match this pattern throws
	 * there and leaves the time unset.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	/**
	 * 定位相关
	 *
	 */
	LocationClient client;

	/**
	 * Receives every outcome; init assigns it before initClient registers the listener, so results
	 * never find it unset.
	 */
	LocationCallback callback;

	// 客户端
	private void initClient(Context context) {
		// Uses the application context, so the client does not hold on to the context passed in.
		client = new LocationClient(context.getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		BaiduClient.ReceiveListener listener = new BaiduClient.ReceiveListener();

		client.registerLocationListener(listener);

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests GCJ-02 coordinates, the same system TencentLocator sets on its manager.
		option.setCoorType("gcj02");

		option.setScanSpan(0);

		option.setIsNeedAddress(true);

		// 可选，设置是否需要地址描述
		option.setIsNeedLocationDescribe(true);

		// 可选，设置是否需要设备方向结果
		option.setNeedDeviceDirect(false);

		// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setLocationNotify(true);

		// 可选，默认false，定位SDK内部是一个service，并放到了独立进程。
		// 设置是否在stop的时候杀死这个进程，默认杀死
		option.setIgnoreKillProcess(true);

		// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.SetIgnoreCacheException(false);

		option.setOpenGps(true); // 打开gps

		option.setIsNeedLocationDescribe(true); // 可选，设置是否需要地址描述
		option.setIsNeedLocationPoiList(true); // 可选，设置是否需要POI结果

		option.setIsNeedAltitude(false); // 设置是否需要海拔高度信息，默认不需要，

		option.setOpenAutoNotifyMode();

		// Replaces the settings of the parameterless call above with a 3000 ms minimum interval, a
		// 1 m minimum distance and sensitivity 1.
		option.setOpenAutoNotifyMode(3000, 1, 1);

		client.setLocOption(option);

	}

	public void stopLocation() {
		client.stop();
	}

	public void startLocation() {
		client.start();
	}

	public void init(Context context, LocationCallback callback, boolean once) {
		this.callback = callback;
		initClient(context);
	}

	/*****
	 *
	 * 定位结果回调
	 *
	 */
	public class ReceiveListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Logger2.debug("im-location", "百度定位结果：" + describe(location));

			// all is true, so address fields are filled; the return value is dropped because the
			// result already went out through the callback.
			convertLocation(location,true);

		}

	}

	/**
	 * Reports success only when the result type is a GPS or network fix and BaiduLocationUtils
	 * confirms permission; a null input or any other case goes to onError with code -2.
	 */
	private LocationInfo2 convertLocation(BDLocation baiduMapLocationNew,boolean all) {
        if (baiduMapLocationNew == null) {
			notifyResult(null,-2, LocationErrorType.UNKNOWN, "loc is null");
        	return null;
        }

		if ((baiduMapLocationNew.getLocType() == BDLocation.TypeGpsLocation || baiduMapLocationNew.getLocType() == BDLocation.TypeNetWorkLocation)
				&& BaiduLocationUtils.hasLocationPermission()) {

			LocationInfo2 locationInfo = new LocationInfo2(baiduMapLocationNew.getLongitude(), baiduMapLocationNew.getLatitude());
		    // 如果需要详细地址
			if (all) {
				locationInfo.setCity(baiduMapLocationNew.getCity());
				locationInfo.setProvince(baiduMapLocationNew.getProvince());
				locationInfo.setDistrict(baiduMapLocationNew.getDistrict());
				locationInfo.setStreet(baiduMapLocationNew.getStreet());

				// Feature name is city, district and street joined, e.g. "A", "B", "C" gives
				// "ABC", with missing parts treated as empty; a non-empty building name replaces
				// it.
				String city = StringUtils2.nullToEmpty(baiduMapLocationNew.getCity()) + StringUtils2.nullToEmpty(baiduMapLocationNew.getDistrict())
						+ StringUtils2.nullToEmpty(baiduMapLocationNew.getStreet());
				String desc = StringUtils2.nullToEmpty(baiduMapLocationNew.getBuildingName());
				if (!TextUtils.isEmpty(desc))
					city = desc;

				locationInfo.setFeatureName(city);
				locationInfo.setAddress(baiduMapLocationNew.getAddrStr());
				locationInfo.setDirection(baiduMapLocationNew.getDirection());
			}



			locationInfo.setAccuracy(baiduMapLocationNew.getRadius());

			// A failed time parse is swallowed, so the fix is still delivered, just without a
			// time.
			try {
				String time = baiduMapLocationNew.getTime();
				if (!TextUtils.isEmpty(time)) {
					//  readable time
					locationInfo.setTime(timeFormat.parse(time).getTime());
				}
			} catch (Exception e) {

			}
            // The message is never read here, since notifyResult only passes code, type and text
            // on to onError when loc is null.
            notifyResult(locationInfo,0, LocationErrorType.UNKNOWN, "loc is null");
			return locationInfo;
		} else {
			// Maps the raw type even when permission, not the type, caused the rejection; a GPS
			// fix refused for missing permission arrives as UNKNOWN with the text for code 61.
			notifyResult(null,-2, errorType(baiduMapLocationNew.getLocType()), errorMessage(baiduMapLocationNew.getLocType()));
			return null;
		}

	}

	/**
	 * Chooses the callback by loc alone: non-null goes to onSuccess, null goes to onError.
	 */
	private void notifyResult(LocationInfo2 loc,int code, LocationErrorType errorType, String msg) {
		if (loc != null) {
		   callback.onSuccess(loc);
        } else {
			callback.onError(code, errorType, msg);
        }
    }


	/**
	 * 根据CODE获取错误类型
	 */
	static LocationErrorType errorType(int code) {
		// Every call reports status 2 with the code and logs the failure, so calling it has side
		// effects beyond the mapping.
		LocationManager.reportStatus(2, code);
		Logger2.writeToAllChannel("定位失败："+ "Baidu 失败码 " + code);
		switch (code) {
			// 167 and 62 both become NO_PERMISSION; the SDK's network-exception type becomes
			// NET_UNAVAILABLE, and anything else UNKNOWN.
			case 167:
			case 62:
				return LocationErrorType.NO_PERMISSION;
			case BDLocation.TypeNetWorkException:
				return LocationErrorType.NET_UNAVAILABLE;
			default:
				return LocationErrorType.UNKNOWN;
		}
	}

	/**
	 * Gives an empty string for null; otherwise a single log line with time, code, coordinates,
	 * radius and address.
	 */
	public static String describe(BDLocation location) {
		StringBuilder sb = new StringBuilder(256);

		if (location == null) {
			return sb.toString();
		}

		sb.append("time: ");
		sb.append(location.getTime());
		sb.append(" errorcode: ");
		sb.append(location.getLocType());
		sb.append(" latitude: ");
		sb.append(location.getLatitude());
		sb.append(" lontitude: ");
		sb.append(location.getLongitude());
		sb.append(" radius: ");
		sb.append(location.getRadius());

		sb.append(" address: ");
		sb.append(location.getAddress());

		return sb.toString();
	}

	/**
	 * 根据CODE获取错误信息
	 *
	 */
	static String errorMessage(int code) {

		// Any code without a case falls through to the generic unknown-error text.
		switch (code) {
			case 61: {
				return "GPS定位结果，GPS定位成功。";
			}

			case 161: {
				return "网络定位结果，网络定位成功。";
			}

			case 65: {
				return "定位缓存的结果。";
			}

			case 66: {
				return "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";
			}

			case 67: {
				return "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果。";
			}

			case 68: {
				return "网络连接失败时，查找本地离线定位时对应的返回结果。";
			}

			case 162: {
				return "请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件。";
			}

			case 167: {
				return "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。";
			}

			case 63: {
				return "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
			}

			case 62: {
				return "无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位。";
			}

			case 601: {

				return "AK服务被开发者自己禁用，请按照说明文档重新申请AK。";
			}

			case 602: {
				return "key mcode不匹配，您的AK配置过程中安全码设置有问题，请确保：SHA1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请AK。";
			}

			case 502: {
				return "AK参数错误，请按照说明文档重新申请AK。";
			}

			case 505: {
				return "AK不存在或者非法，请按照说明文档重新申请AK。";
			}

		}

		return "未知错误";

	}

}
