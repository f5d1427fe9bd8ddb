/*
 * Claims a fixed set of main-app scheme URLs and passes each matched URL, query included, to
 * AppSchemeHandler. The constructor fills the path set once. matches compares the URL up to its
 * first '?' against that set. route hands the callback id to CloudRouter before passing on the
 * URL.
 */
package com.galvonex.router.handlers.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouteHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * 对于部分 主app页面 提供 外部路由 处理
 */

public class AppPageRouteHandler implements RouteHandler {

    private Set<String> appPaths = new HashSet<String>();

    public AppPageRouteHandler() {
        appPaths.add("cloudhub://local");
        appPaths.add("cloudhub://chat");
        appPaths.add("cloudhub://personalsetting");
        appPaths.add("cloudhub://start");
        appPaths.add("cloudhub://invite");
        appPaths.add("cloudhub://voiceMeeting");
        appPaths.add("cloudhub://createvoicemeeting");
        appPaths.add("cloudhub://personinfo");
        appPaths.add("cloudhub://filepreview");
        appPaths.add("cloudhub://enterpriseauth");
        appPaths.add("cloudhub://orglist");
        appPaths.add("cloudhub://appdetail");
        appPaths.add("cloudhub://appcategory");
        appPaths.add("cloudhub://lightapp");
        appPaths.add("cloudhub://appbrand");
        appPaths.add("cloudhub://freecall");
        appPaths.add("cloudhub://createteam");
        appPaths.add("cloudhub://groupfile");
        appPaths.add("cloudhub://live");
        appPaths.add("cloudhub://liveReservation");
        appPaths.add("cloudhub://chatdetail");
        appPaths.add("cloudhub://jointoforward");
        appPaths.add("cloudhub://photoapp");
        appPaths.add("cloudhub://takephotoapp");
        appPaths.add("cloudhub://videoapp");
        appPaths.add("cloudhub://myfileapp");
        appPaths.add("cloudhub://enterprisedisk");
        appPaths.add("cloudhub://atapp");
        appPaths.add("cloudhub://locationapp");
        appPaths.add("cloudhub://voicemeetingapp");
        appPaths.add("cloudhub://smsnotifyapp");
        appPaths.add("cloudhub://tracelessapp");
        appPaths.add("cloudhub://liveapp");
        appPaths.add("cloudhub://recognizeqrcodeandbizcard");
        appPaths.add("cloudhub://xiaoyun");
        appPaths.add("cloudhub://todonotice");
    }

    @Override
    public boolean matches(String cloudRouterUrl) {
        // Null or empty URLs are rejected here, before any string work.
        if (TextUtils.isEmpty(cloudRouterUrl)) {
            return false;
        }
        String url = cloudRouterUrl.contains("?") ? cloudRouterUrl.substring(0, cloudRouterUrl.indexOf("?")) : cloudRouterUrl;
        return appPaths.contains(url);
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
        // The callback id goes to CloudRouter.consumeCallback before dispatch, and the scheme
        // handler itself is given a null callback.
        CloudRouter.consumeCallback(callbackId);
        AppSchemeHandler.handleSchemeWithCallback(activity, cloudRouterUrl, null);
    }
}
