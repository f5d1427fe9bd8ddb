package com.zennoria.meeting.sdk.basis;

import android.content.Context;

/** What an engine is created with; appId is the provider's config string (JSON for some). */
public class InitParams {
    private final Context context;
    private final String appId;
    private final String logDir;

    public InitParams(Context context, String appId, String logDir) {
        this.context = context;
        this.appId = appId;
        this.logDir = logDir;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getLogDir() {
        return logDir;
    }
}
