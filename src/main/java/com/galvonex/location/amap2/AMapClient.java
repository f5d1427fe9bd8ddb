/*
 * Wraps one AMap location client whose settings live in the shared option field. init builds both,
 * attaches the caller's listener and applies high accuracy, GPS first, an 8000 ms HTTP timeout and
 * a 2000 ms interval, in either single-shot or continuous mode. The start, stop and interval
 * methods all use client or option, so init must run first. increaseInterval and resetInterval
 * change the option and push it back to the client.
 */
package com.galvonex.location.amap2;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

 final class AMapClient {

	/**
	 * 定位相关
	 *
	 */
	public AMapLocationClient  client;
	private boolean initialized = false;
	private boolean onceLocation = true;

	public AMapLocationClientOption option = null;


	/**
	 * 停止定位
	 * 
	 */
	public void stopLocation(){
		client.stopLocation();
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation(){
		client.startLocation();
	}

	/**
	 * once selects single-shot mode, which returns the latest fix, or continuous mode.
	 */
	public void init(Context context, AMapLocationListener listener,boolean once) {
		onceLocation = once;
		client = new AMapLocationClient(context);
		option = new AMapLocationClientOption();

		client.setLocationListener(listener);

		// 默认使用高精度模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(true);
		option.setHttpTimeOut(8000);
		option.setInterval(2000);

		if (onceLocation) {
			option.setOnceLocationLatest(true);
			option.setOnceLocation(true);
		} else {
			option.setOnceLocation(false);
			option.setOnceLocationLatest(false);
		}

		// Static setter, so the protocol is set for the whole AMap option class rather than only
		// for this option.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(false);
		option.setMockEnable(false);

		client.setLocationOption(option);
	}

	public void increaseInterval() {
		// Grows in 1000 ms steps up to a 10000 ms ceiling: 9000 becomes 10000, and at 10000 the
		// check fails, so it stays there.
		if (option.getInterval() < 1000 * 10) {
			option.setInterval(option.getInterval() + 1000);
			client.setLocationOption(option);
		}

	}

	public void resetInterval() {
		// Re-applies the option only when the interval has changed, back to the 2000 ms set in
		// init.
		if (option.getInterval() != 2000) {
			option.setInterval(2000);
			client.setLocationOption(option);
		}

	}

}
