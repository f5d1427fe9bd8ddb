package com.melvenix.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;

/**
 * Keeps the in-memory session state in statics. init reloads it from AccountHelper and reset
 * clears it.
 */
public class AppConfig2 {
	
	public static boolean accountCreated;

	public static boolean loggedOutFlag;

	public static int sessionErrorCode = 300001;

	public static boolean sessionFlag;

	public static boolean firstRun=true;

	public static boolean logoutPromptShown=false;

	public static int loginCount=0;

	public static long lastUpdate = 0;

	public static long stopTime = -1;

	public static boolean reservedFlag=false;

	public static boolean skipServiceLogout=false;

	/**
	 * The delay of the screenshot-detection timer, taken from CommonUtils.timerCount when the app
	 * goes to the background.
	 */
	public static int screenshotDelay;

	/**
	 * How many people the person cache last held as synced.
	 */
	public static int syncedPersonCount;

	/**
	 * Whether the gesture lock screen is being shown.
	 */
	public static boolean gestureLocked;

	/**
	 * Whether an activity of the app is resumed; EContactApplication keeps it.
	 */
	public static boolean activityVisible;

	private static boolean networkAvailable = true;

	private static User currentUser;

	private static String userDomain = "";

	private static long syncTime;

	private static String token = "";

	private static String tokenSecret = "";

	/**
	 * Pending values are staged here. They become the active token, secret and domain only in
	 * commitPendingSession.
	 */
	private static String pendingToken = "";

	private static String pendingTokenSecret = "";

	private static String pendingUserDomain = "";

	public static void init() {
		currentUser = AccountHelper.getUser();
		// A stored network takes precedence over the user's own domain. With neither, the domain
		// is "".
		if(!StringUtils2.isEmpty(AccountHelper.getNetwork())){
			userDomain = AccountHelper.getNetwork();
		}else{
			userDomain = currentUser != null ? currentUser.getUserDomain() : "";
		}
		setNetworkAvailable(ResourceUtils.isNetworkConnected(ResourceUtils
				.getContext()));
		// The sync time starts again from 0 on every init.
		setSyncTime(0);
	}

	/**
	 * The pending fields, networkAvailable and syncTime are left untouched, so staged login values
	 * survive a reset.
	 */
	public static void reset() {
		currentUser = null;
		userDomain = "";
		token = "";
		tokenSecret = "";
		loggedOutFlag = false;
		sessionFlag = false;
		loginCount = 0;
	}

	/** Whether any kind of meeting (live, audio or video) is enabled, so meeting banners are kept up to date. */
	public static boolean isMeetingEnabled() {
		com.galvonex.config.DisabledFeatures disabled = com.galvonex.config.DisabledFeatures.INSTANCE;
		return !disabled.contains("liveMeeting") || !disabled.contains("audioMeeting") || !disabled.contains("videoMeeting");
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void setNetworkAvailable(boolean networkAvailable) {
		AppConfig2.networkAvailable = networkAvailable;
	}

	public static void setCurrentUser(User currentUser) {
		AppConfig2.currentUser = currentUser;
	}

	public static String getUserDomain() {
		return userDomain;
	}

	/**
	 * The id of the company network that the signed-in user works in; the user's domain until a
	 * user is set. Server paths such as "snsapi/{networkId}/..." carry it.
	 */
	public static String getNetworkId() {
		return currentUser != null && currentUser.networkId != null ? currentUser.networkId : userDomain;
	}

	/**
	 * The network id as it stands in server paths; the same as getNetworkId.
	 */
	public static String getApiPathSegment() {
		return getNetworkId();
	}

	public static long getSyncTime() {
		return syncTime;
	}

	public static void setSyncTime(long syncTime) {
		AppConfig2.syncTime = syncTime;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		AppConfig2.token = token;
	}

	public static String getTokenSecret() {
		return tokenSecret;
	}

	public static void setTokenSecret(String tokenSecret) {
		AppConfig2.tokenSecret = tokenSecret;
	}

	public static String getPendingToken() {
		return pendingToken;
	}

	public static void setPendingToken(String pendingToken) {
		AppConfig2.pendingToken = pendingToken;
	}

	public static String getPendingTokenSecret() {
		return pendingTokenSecret;
	}

	public static void setPendingTokenSecret(String pendingTokenSecret) {
		AppConfig2.pendingTokenSecret = pendingTokenSecret;
	}

	/**
	 * Copies even empty pending values, so committing without staging first blanks the active
	 * session. The domain is also persisted through AccountHelper.
	 */
	public static void commitPendingSession() {
		token = pendingToken;
		tokenSecret = pendingTokenSecret;
		userDomain = pendingUserDomain;
		AccountHelper.setNetwork(userDomain);
	}

	public static String getPendingUserDomain() {
		return pendingUserDomain;
	}

	public static void setPendingUserDomain(String pendingUserDomain) {
		AppConfig2.pendingUserDomain = pendingUserDomain;
	}

	/**
	 * Returns true only while AppPrefs reports a login and the stored token and secret are both
	 * non-empty.
	 */
	public static boolean hasStoredToken() {
		if (AppPrefs.isLogin()) {
			String t = AccountHelper.getToken();
			String s = AccountHelper.getTokenSecret();
			return !TextUtils.isEmpty(t) && !TextUtils.isEmpty(s);
		}
		return false;
	}

	// State flags that the login, home and timer screens set.
	public static boolean loginInProgress;
	public static boolean isCreateLogin;
	public static boolean isRelogin;
	public static int loginType;
	public static int homeMainState;
	public static int foregroundFlag;
	public static boolean timerFinished;

	// The same values as above, under the names other screens call them by.

	public static String getNetworkPath() {
		return getApiPathSegment();
	}

	public static String getCurrentSecret() {
		return getTokenSecret();
	}

	public static void reload() {
		init();
	}

	public static void clearCache(Context context) {
		reset();
	}

	public static boolean isLoadMoreEnabled() {
		return true;
	}

	public static boolean isScrollLoadEnabled() {
		return true;
	}
}
