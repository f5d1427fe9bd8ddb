package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.android.domain.ShareParams;

/**
 * Activity 和 ShareParams 的容器.
 * 
 */
public class ActivityHolder {
	/**
	 * Both fields are set once in the constructor and have no getters here.
	 */
	private Activity activity;
	private ShareParams profile;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param profile
	 */
	public ActivityHolder(Activity activity, ShareParams profile) {
		this.activity = activity;
		this.profile = profile;
	}

}
