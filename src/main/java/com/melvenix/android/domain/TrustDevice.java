package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业账号下信任设备
 * 
 */
public class TrustDevice {

	public String userId;// {String} {O} 用户id
	public String deviceId;// {String} {O} 设备id
	public String deviceName;// {String} {M} 设备名称
	public String deviceOSVersion;// {String} {M} 操作系统版本
	public String deviceBrand;// {String} {M} 设备品牌
	public String deviceOS;// {String} {M} ANDROID,IOS
	public long lastAccessDay;// {Long} {M} 设备最后活跃时间(时间戳)
	public String deviceIdentifier;// {String} {M} 设备唯一标识
	public boolean isPc; // 是pc端

	/**
	 * A null json leaves every field at its default. Missing string keys become "" (not null), and
	 * a missing lastAccessDay becomes 0.
	 */
	public TrustDevice(JSONObject json) {
		if (null != json) {
			// The JSON key here is lowercase "userid", not "userId".
			userId = json.optString("userid");
			deviceId = json.optString("deviceId");
			deviceName = json.optString("deviceName");
			deviceOSVersion = json.optString("deviceOSVersion");
			deviceBrand = json.optString("deviceBrand");
			deviceOS = json.optString("deviceOS");
			lastAccessDay = json.optLong("lastAccessDay");
			deviceIdentifier = json.optString("deviceIdentifier");
		}
	}

	/**
	 * Returns null, not an empty list, when the array is null or empty.
	 */
	public static List<TrustDevice> getTrustDevices(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		List<TrustDevice> trustDevices = new ArrayList<TrustDevice>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element gives a null JSONObject, so the device is built with default
			// fields.
			TrustDevice device = new TrustDevice(jsonArray.optJSONObject(i));
			// optString never returns null, so this check never drops a device built from a JSON
			// object. Only elements that are not objects, whose userId stays null, are skipped.
			if (null != device.userId) {
				trustDevices.add(device);
			}
		}
		return trustDevices;
	}
}
