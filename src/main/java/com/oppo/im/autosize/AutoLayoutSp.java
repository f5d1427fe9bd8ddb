/*
 * Lazily created singleton over a private SharedPreferences file holding float settings, keyed by
 * SysCfgDimension name.
 */
package com.oppo.im.autosize;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoLayoutSp {
	private String fileName = "prd_autoLayoutsp.ini";

	private SharedPreferences sharedPreferences;

	private volatile static AutoLayoutSp instance;

	public static enum SysCfgDimension {
		PAD_DENSITY_SETTING
	}

	/**
	 * 构造函数私有化
	 */
	private AutoLayoutSp(Context mContext) {

		if (sharedPreferences == null) {
			sharedPreferences = mContext.getSharedPreferences(
					fileName, Context.MODE_PRIVATE
			);
		}
	}

	/**
	 * Double-checked locking on a volatile field. Only the first caller's Context opens the file;
	 * later contexts are ignored.
	 */
	public static AutoLayoutSp getInstance(Context mContext) {

		if (instance == null) {

			synchronized (AutoLayoutSp.class) {
				if (instance == null) {
					instance = new AutoLayoutSp(mContext);
				}
			}
		}

		return instance;
	}

	public void setFloatConfig(SysCfgDimension keyStr, float setVal) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putFloat(keyStr.name(), setVal);
		// apply updates memory at once and writes to disk asynchronously.
		edit.apply();
	}

	public float getFloatConfig(SysCfgDimension keyStr) {
		// A key that was never stored gives 3, which becomes AutoApplication's target density.
		return sharedPreferences.getFloat(keyStr.name(), 3f);
	}

}
