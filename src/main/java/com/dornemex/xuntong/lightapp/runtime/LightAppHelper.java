package com.dornemex.xuntong.lightapp.runtime;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.dao.PortalModelDao;

/**
 * Light app look-ups for the bridge operations.
 */
public final class LightAppHelper {

    private LightAppHelper() {
    }

    /** The name of the user's app with this id, or null when the user has no such app. */
    public static String lookupApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        PortalModel app = new PortalModelDao("").queryByAppId(appId);
        return app == null ? null : app.getAppName();
    }
}
