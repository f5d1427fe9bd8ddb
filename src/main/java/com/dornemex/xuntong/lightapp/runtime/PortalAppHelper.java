/*
 * Looks up a portal app's display name by id in the local portal store. It falls back to the id
 * itself when the app is missing or has no name, and returns null for a null or empty id.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;

public class PortalAppHelper {

    /**
     * 获取应用名称。
     */
    public static String getPortalAppName(String appId) {
        String appName = null;
        if (!TextUtils.isEmpty(appId)) {
            PortalModelDao portalDao = new PortalModelDao("");
            PortalModel app = portalDao.queryById(appId);
            if (app != null) {
                appName = app.getAppName();
            }
            if (TextUtils.isEmpty(appName)) {
                appName = appId;
            }
        }
        return appName;
    }
}
