package com.melvenix.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.homemain.menu.source.MenuDataSource;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.config.EnvConfig;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;

/**
 * Holds the endpoint settings for the whole process. The mutable statics are rewritten by
 * applyEnvironment, so reads made before it runs see the defaults below.
 */
public final class AppConfig {

	/**
	 * 环境后缀名
	 */
	public static String EXT_SUFFIX = "_ext";

	/**
	 * The suffix that marks an external person's or group's id; the same value as EXT_SUFFIX.
	 */
	public static final String EXT_PERSON_SUFFIX = EXT_SUFFIX;
	public static final String EXT_ID_SUFFIX = EXT_SUFFIX;
	public static final String USER_ID_SUFFIX = EXT_SUFFIX;
	public static final String PERSON_ID_SUFFIX = EXT_SUFFIX;
	public static final String GROUP_ID_SUFFIX = EXT_SUFFIX;
	public static final String extSuffix = EXT_SUFFIX;
	public static final String businessUserSuffix = EXT_SUFFIX;
	/** Ids of link-space (cross-company) persons and groups carry it, as Group.isLinkSpaceGroup reads. */
	public static final String linkSpaceGroupFlag = EXT_SUFFIX;

	/** The pinyin of a person known only by a phone number. */
	public static final String SPECIAL_PINYIN = ConfigConstants.DEFAULT_PINYIN;

	/**
	 * These defaults apply until applyEnvironment replaces host, ip and WEBSOCKET_URL with
	 * manifest metadata.
	 */
	public static String host = "https://www.corpchat.example";

	/**
	 * static 资源地址
	 */
	public static String STATIC_HOST = "https://static.corpchat.example";

	public static String ip = "corpchat.example";

	public static String WEBSOCKET_URL = "wss://websocket.corpchat.example/xuntong/websocket";

	/**
	 * The app's client id, read by applyEnvironment from the manifest's "AppClientID" meta-data.
	 */
	public static String CLIENT_ID;
	public static String clientId;
	public static String appClientId;
	/** The same client id, as the profile requests send it. */
	public static String ENDPOINT;

	/**
	 * 获取轮询周期，默认 30
	 */
	public static int getPollInterval() {
		// Any value that is not all digits falls back to 30. A digit string longer than int range
		// makes parseInt throw NumberFormatException.
		String pollInterval = AppAdminChecker.getWithdrawDuration();
		if (StringUtils3.isDigitsOnly(pollInterval)) {
			return Integer.parseInt(pollInterval);
		} else {
			return 30;
		}
	}

	/** The time in minutes within which a message can be withdrawn or re-edited; the same as getPollInterval. */
	public static int getInstance() {
		return getPollInterval();
	}

	public static int getReEditLimitMinutes() {
		return getPollInterval();
	}

	/**
	 * Whether the app runs against a proprietary (mixed) deployment rather than the public
	 * service; the public service's customer line is not offered there.
	 */
	public static boolean isMixed() {
		return com.galvonex.imsdk.core.ImCoreConfig.isProprietary;
	}

	public static String getDefaultAvatarUrl(String userId) {
		return getPhotoUrl(userId);
	}

	public static final String ENV_NAME = EnvConfig.getFixedId();

	public static void switchEnvironmentByPrefix(Context context,
			String filePath) {
		if (filePath == null) {
			return;
		}
		// Only the "dev/" and "stg/" prefixes switch the environment, to codes 1 and 4. Any other
		// path leaves the environment unchanged.
		if (filePath.startsWith("dev/")) {
			applyEnvironment(context, 1);
		} else if (filePath.startsWith("stg/")) {
			applyEnvironment(context, 4);
		}
	}

	public static String getPhotoUrl(String userId) {
		String photoUrl = host + "/space/c/photo/load?userId=";
		if (AppPrefs.getServerType() != 0) {
			photoUrl = host + "/space/c/photo/load?userId=";
		}
		if (userId != null) {
			photoUrl += userId;
		}
		return photoUrl;
	}

	public static boolean changedFlag = false;

	public static long updateTime = 0;

	public static boolean serverChanged = false;

	/**
	 * The version that the last update check offered; null until a check finds one.
	 */
	public static String latestVersion;

	/**
	 * Env 1, 4 and 9 read the dev, stg and prd metadata keys and store that code. Any other value
	 * reads the unprefixed keys and stores 0. If the code differs from the stored one, tokens are
	 * cleared and the process exits.
	 */
	public static void applyEnvironment(Context context, int env) {
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		if (ai == null) {
			return;
		}

		CLIENT_ID = String.valueOf(ai.metaData.get("AppClientID"));
		clientId = CLIENT_ID;
		appClientId = CLIENT_ID;
		ENDPOINT = CLIENT_ID;
		boolean needToClearCache = false;
		// This must run before setServerType below overwrites the stored code, or a change could
		// never be detected.
		if (AppPrefs.getServerType() != env) {
			UiHelper.clearTokens();
			needToClearCache = true;
		}

		switch (env) {
		case 1: // 开发
			host = ai.metaData.getString("dev_open_endpoint");
			EmpConfig.getInstance().setEndpoint(
					ai.metaData.getString("dev_open_endpoint"));
			ip = ai.metaData.getString("dev_melvenix_ip_address");
			WEBSOCKET_URL = ai.metaData.getString("websocket_dev");
			AppPrefs.setServerType(1);
			break;
		case 4: // 预发布
			host = ai.metaData.getString("stg_open_endpoint");
			EmpConfig.getInstance().setEndpoint(
					ai.metaData.getString("stg_open_endpoint"));
			ip = ai.metaData.getString("stg_melvenix_ip_address");
			WEBSOCKET_URL = ai.metaData.getString("websocket_stg");
			AppPrefs.setServerType(4);
			break;
		case 9: // 正式
			host = ai.metaData.getString("prd_open_endpoint");
			EmpConfig.getInstance().setEndpoint(
					ai.metaData.getString("prd_open_endpoint"));
			ip = ai.metaData.getString("prd_melvenix_ip_address");
			WEBSOCKET_URL = ai.metaData.getString("websocket_prd");
			AppPrefs.setServerType(9);
			break;
		default:
			host = ai.metaData.getString("open_endpoint");
			EmpConfig.getInstance().setEndpoint(
					ai.metaData.getString("open_endpoint"));
			ip = ai.metaData.getString("melvenix_ip_address");
			WEBSOCKET_URL = ai.metaData.getString("websocket_normal");
			AppPrefs.setServerType(0);
			break;
		}
		// A run on this machine names its server in the setting "melvenix.server" (a system
		// property such as http://127.0.0.1:PORT/), which replaces the manifest's addresses.
		String server = System.getProperty("melvenix.server");
		if (server != null && !server.isEmpty()) {
			host = server;
			EmpConfig.getInstance().setEndpoint(server);
			EmpConfig.getInstance().setOpenEndpoint(server);
			android.net.Uri uri = android.net.Uri.parse(server);
			ip = uri.getHost();
			WEBSOCKET_URL = "ws://" + uri.getAuthority() + "/xuntong/websocket";
		}
		// Runs after the switch, so the network client takes whichever endpoint was just stored.
		NetClient.setBaseUrl(EmpConfig.getInstance().getEndpoint());

		if (needToClearCache) {
			// With the tip enabled, the exit waits for the user to confirm. The tip is then turned
			// off, so later switches exit at once.
			if (AppPrefs.isShowEnvChgTip()) {
				DialogUtils.createNormalDialogForContext(context,
						context.getString(R.string.tip),
						context.getString(R.string.please_restart_app), null,
						null, context.getString(R.string.sure),
						new MyDialogBase.ButtonClickListener() {
							@Override
							public void onBtnClick(View btn) {
								AppPrefs.setShowEnvChgTip(false);
								logoutAndExit(context);
							}
						}, false, false);
			} else {
				logoutAndExit(context);
			}
		}
	}

	/**
	 * Menu data and the cache directory are cleared, and a restart is requested, all before the
	 * process is killed. Anything that must finish has to happen before killProcess.
	 */
	private static void logoutAndExit(Context context) {
		MenuDataSource.getInstance().clear();
		FileUtils4.delete(new File(PathUtils.getCacheDir()));
		ActivityIntentTools.restart(context, null);
		IMClient.getInstance().reconnectMars();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
