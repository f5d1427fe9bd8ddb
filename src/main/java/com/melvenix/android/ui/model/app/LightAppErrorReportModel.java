package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.melvenix.android.ui.model.WeakListenerModel;

/**
 * Reports the HTTP and load errors of a light app's page (code, app id, the user's open id and
 * the detail) through the app's event tracking.
 */
public class LightAppErrorReportModel extends WeakListenerModel<Object, Object> {

    public void report(String code, String appId, String openId, String detail) {
        AnalyticsTracker.trackEvent("lightapp", "load_error", code, appId, openId, detail);
    }

    @Override
    protected void dispatchEvent(Object client, Object type, Object... args) {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }
}
