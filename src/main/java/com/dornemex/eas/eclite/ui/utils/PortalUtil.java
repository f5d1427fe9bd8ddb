/*
 * Launches or probes other installed apps by package name, using the package manager of a context
 * held in a static field. getInstance must be called first because it stores that context, and the
 * other methods read it. Launch errors are logged and swallowed. An install check returns false
 * rather than throwing.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.log.Logger2;

import java.util.HashMap;

public class PortalUtil {
    static private Context context = null;
    public static HashMap<String, String> paramMap = new HashMap<String, String>();
    public static int index = 0;
    static private EmpConfig preferenceStore = EmpConfig.getInstance();
    static public PortalUtil instance = null;

    /**
     * Each call replaces the shared context with the application context of the argument. The
     * instance itself is created only on the first call.
     */
    public static PortalUtil getInstance(Context con) {
        context = con.getApplicationContext();
        if (null == instance) {
            instance = new PortalUtil();
        }
        return instance;
    }

    private PortalUtil() {
    }

    public void startApp(Bundle setting, String appId) {
        try {
            if (!StringUtils2.isEmpty(appId)) {
                // Null comes back when the package is absent or has no launcher activity, and then
                // nothing is started.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(appId);
                if (null != intent) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger2.e("PortalUtil", "startApp: "+ e.getMessage());
        }
    }

    public boolean isAppInstalled(String appid) {
        if (StringUtils2.isBlank(appid)) {
            return false;
        }

        PackageInfo pkgInfo = null;
        try {
            // Flags 0 asks for basic package data only. An absent package shows up as
            // NameNotFoundException, which becomes false below.
            pkgInfo = context.getPackageManager().getPackageInfo(appid, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
        }

        return pkgInfo != null;
    }

    public void startAppWithFlag(String appId, int flag) {
        Bundle setting = new Bundle();
        this.startApp(setting, appId);
    }
}
