/*
 * Matches exactly one path, compared case-sensitively on the part before the first '?'. A match is
 * opened through WebLauncher only when the context is an Activity.
 */
package com.galvonex.router.handlers.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.web.ui.WebLauncher;

import java.util.HashSet;
import java.util.Set;

/**
 * 轻应用中心路由处理 跳转到轻应用中心 通过指定 appId=10713
 */

public class AppCenterRouteHandler implements RouteHandler {

    private Set<String> appCenterPaths = new HashSet<String>();

    public AppCenterRouteHandler() {
        appCenterPaths.add("cloudhub://lightApp/appCenter");
    }

    @Override
    public boolean matches(String cloudRouterUrl) {
        if (TextUtils.isEmpty(cloudRouterUrl)) {
            return false;
        }
        String url = cloudRouterUrl.contains("?") ? cloudRouterUrl.substring(0, cloudRouterUrl.indexOf("?")) : cloudRouterUrl;
        return appCenterPaths.contains(url);
    }

    /**
     * 处理动作
     *
     * @param activity       当前activity
     * @param cloudRouterUrl url 信息
     * @param requestCode    请求code
     * @param extras         传递信息
     * @param callbackId     callbackId
     */

    @Override
    public void route(Context activity, String cloudRouterUrl, int requestCode, Bundle extras, String callbackId) {
        // Any other Context, such as an application context, is ignored and nothing is started.
        if (activity instanceof Activity) {
            WebLauncher.openApp((Activity) activity, "10713");
        }
    }
}
