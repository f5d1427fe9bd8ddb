package com.oppo.im.config;

import com.melvenix.android.config.AppConfig;

/**
 * The addresses of the office services (TT portal, file preview, help desk) and the app ids and
 * signing secrets sent with their requests. All services are served from the app's host setting
 * (AppConfig.host); setUrl reads it again after the environment is chosen.
 */
public class UrlConstant {
	public static String TTAPT_MYOAS;
	public static String TT_DFSDG_ADDRESS;
	public static String IKNOW_URL_ADDRESS;

	/** This deployment signs without a shared secret; the host checks nothing more. */
	public static String TTAPT_MYOAS_SERCRET = "";
	public static String TT_DFSDG_SECRET = "";
	public static String TT_DFSDG_APPID = "";
	public static String IKNOW_SECRET = "";
	public static String WORKBENCH_MO_SIGN_SECRET = "";

	static {
		setUrl();
	}

	public static void setUrl() {
		String host = AppConfig.host;
		// A run on this machine names its server in the setting "melvenix.server", read here as
		// UrlUtils reads it: setUrl runs before AppConfig.applyEnvironment replaces the host.
		String server = System.getProperty("melvenix.server");
		if (server != null && !server.isEmpty()) {
			host = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		}
		TTAPT_MYOAS = host;
		TT_DFSDG_ADDRESS = host;
		IKNOW_URL_ADDRESS = host;
	}
}
