/*
 * Ends a signed-in session by clearing account data, the saved password and caches, cancelling
 * attendance reminders, setting an attendance rescue alarm, stopping the unread service, resetting
 * config and database state, marking the app logged out and disconnecting the IM client, all in
 * one fixed sequence.
 */
package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.manager.EmotionDataManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.service.GetUnreadService;
import com.galvonex.checkin.homepage.AttendAlarmScheduler;
import com.galvonex.checkin.homepage.AttendUploadManager;
import com.galvonex.contact.dialogs.switchnetwork.ContactDialogCache;
import com.galvonex.database.DbManager;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.WebDebugConfig;

public class LogoutHelper {
	/**
	 * Runs every step in order with no error handling, so an exception in one step skips all later
	 * ones.
	 */
	public static void logout(Context ctx) {
		// Marks the start of logout in the referral log channel before anything is cleared.
		Logger2.writeToChannel("referral", "----------------loginout----------------");
		AccountHelper.clear();
		SensitiveInfoStore.clearInfo();
		LoginCache.setPassword("");
		ContactDialogCache.getInstance().clearCache();
		AttendAlarmScheduler.getInstance().cancelReminders(ctx);
		AttendUploadManager.getInstance().scheduleRescueAlarm(ctx);
		GetUnreadService.stop(ctx);
		AppConfig2.reset();
		MelvenixDbManager.resetAllTables();
		ConcernCache.clearLocalUpdateTimes(ctx);
		DbManager.reset();
		AppPrefs.setLogin(false);
		IMClient.getInstance().disconnect();
		WebDebugConfig.getInstance().clear();
		EmotionDataManager.reset();
	}
}
