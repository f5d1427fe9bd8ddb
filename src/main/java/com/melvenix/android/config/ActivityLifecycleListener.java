/*
 * Publishes whichever activity is resumed as the app-wide current activity and forwards resume,
 * pause and stop events to in-app notifications, the gesture lock and the key refresh. On resume,
 * the activity is stored in AppContext, MelvenixApplication and ResourceUtils before any other
 * step. On pause, the stored activity is cleared only when it is the one being paused. The
 * screenshotReporter field is created on resume and released on pause, so at most one reporter is
 * registered at a time.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.account.login.util.RefreshKeyHelper;
import com.galvonex.common.AppContext;
import com.galvonex.utils.InAppNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the resumed activity. Screenshot reporting is bound only to MelveNixFragmentActivity
 * instances, and only while they are resumed.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

	/**
	 * Holds the reporter registered for the resumed MelveNixFragmentActivity. It is null while no
	 * such activity is resumed.
	 */
	private ScreenshotReporter screenshotReporter;

	/**
	 * Receives screenshot paths from ScreenShotModel and sends each one as an image message
	 * through MessageModel.
	 */
	static class ScreenshotReporter implements ScreenShotModel.ScreenshotListener {

		private Activity mActivity;

		public ScreenshotReporter(Activity activity) {
			mActivity = activity;
		}

		public void setActivity(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void screenshot(String path) {
			// When the account setting is off, the path is dropped and nothing is sent.
			if (AccountHelper.isEnableAutoUploadScrrenshot()) {
				List<Object> lis = new ArrayList<Object>();
				lis.add(path);
				MessageModel.getInstance().sendImages(lis, false, true, null);
			}
		}

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		InAppNotificationManager.getInstance().onActivityPaused(activity);

		// The comparison is by identity. It keeps an activity that has already become current from
		// being cleared by another activity's pause.
		if (activity == MelvenixApplication.getInstance().getCurrentActivity()) {
			MelvenixApplication.getInstance().setCurrentActivity(null);
			AppContext.setCurrentActivity(null);
		}

		if (MelveNixFragmentActivity.class.isInstance(activity)) {
			EContactApplication.activityPaused();
			// The null check covers a pause with no reporter registered, such as a second pause
			// without a resume in between.
			if (screenshotReporter != null) {
				ScreenShotModel.getInstance().unregister(screenshotReporter);
				// Clearing the activity means the unregistered reporter no longer holds a
				// reference to the paused activity.
				screenshotReporter.setActivity(null);
				screenshotReporter = null;
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		AppContext.setCurrentActivity(activity);
		MelvenixApplication.getInstance().setCurrentActivity(activity);
		ResourceUtils.setCurrentActivity(activity);

		RefreshKeyHelper.refreshKeyIfNeeded(activity);

		if (MelveNixFragmentActivity.class.isInstance(activity)) {

			// A fresh reporter is built on every resume of a MelveNixFragmentActivity and is tied
			// to that activity.
			screenshotReporter = new ScreenshotReporter(activity);
			ScreenShotModel.getInstance().register(screenshotReporter);
		}

		UnlockGesturePasswordActivity.onAppResumed(activity);
		CommonUtils.stopTimer();

		InAppNotificationManager.getInstance().onActivityResumed(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Only the gesture lock hears about stops; the shared current-activity state is left as it
		// is.
		UnlockGesturePasswordActivity.onAppStopped(activity);
	}

}
