/*
 * Base class for WeChat SDK features. getWxApi creates the SDK handle with getAppId on first use,
 * registers it, and returns the cached handle on later calls. isWxInstalled checks for the WeChat
 * package.
 */
package com.melvenix.android.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXApi {

    private IWXAPI wxApi;
    private Context context;

    public WXApi(Context context) {
        this.context = context;
    }

    protected IWXAPI getWxApi() {
        if (wxApi != null) {
            return wxApi;
        }

        String appId = getAppId();

        wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);

        return wxApi;
    }

    protected boolean isWxInstalled() {
        return ResourceUtils.isPackageInstalled("com.tencent.mm");
    }

    protected String getAppId() {
        return "";
    }
}
