/*
 * Routes URLs that installed modules declare to activity classes named by string. At construction
 * it merges every module's extras map from ModuleManager into one path-to-class-name table.
 * matches and route both look up the URL without its query, and route launches the named class
 * with the full URL as its data.
 */
package com.galvonex.router.handlers.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.log.Logger2;
import com.galvonex.module.sdk.ModuleBase;
import com.galvonex.module.sdk.ModuleManager;

public class ExternalRouteHandler implements RouteHandler {

    /**
     * Keys are route paths and values are class names. The map is filled once in the constructor.
     */
    private final ArrayMap<String, String> externalRoutes = new ArrayMap<String, String>();

    public ExternalRouteHandler() {
        loadExternalRoutes();
    }

    private void loadExternalRoutes() {
        ArrayMap<String, ModuleBase> modules = ModuleManager.getInstance().getModules();
        // With no modules the table stays empty, and matches returns false for every URL.
        if (modules.isEmpty()) {
            return;
        }
        ModuleBase module;
        for (int index = 0; index < modules.size(); index++) {
            module = modules.get(modules.keyAt(index));
            if (module != null) {
                // Modules are merged in index order, so a path declared by two modules keeps the
                // later module's class name. Null modules are skipped.
                externalRoutes.putAll(module.getExtras());
            }
        }
    }

    private static String stripQuery(String cloudRouterUrl) {
        int qpos = cloudRouterUrl.indexOf("?");
        return qpos > -1 ? cloudRouterUrl.substring(0, qpos) : cloudRouterUrl;
    }

    @Override
    public boolean matches(String cloudRouterUrl) {
        Logger2.debug("router", "ExternalRouterHandler supportUrl url = " + cloudRouterUrl);
        String host = stripQuery(cloudRouterUrl);
        return externalRoutes.containsKey(host);
    }

    @Override
    public void route(Context activity, String cloudRouterUrl, int requestCode, Bundle extras, String callbackId) {
        String host = stripQuery(cloudRouterUrl);
        Logger2.debug("router", "ExternalRouterHandler execRoute host = " + host);
        // Covers route being called for an unregistered path: it logs a warning and returns
        // without starting anything.
        if (!externalRoutes.containsKey(host)) {
            Logger2.warn("router", "ExternalRouterHandler execRoute host is not register~!~!~");
            return;
        }
        Uri uri = Uri.parse(cloudRouterUrl);
        Intent intent = new Intent();
        intent.setClassName(activity, externalRoutes.get(host));
        intent.setData(uri);
        intent.putExtra("routeParam", uri.getQuery());
        if (extras != null) {
            intent.replaceExtras(extras);
        }
        if (!TextUtils.isEmpty(callbackId)) {
            intent.putExtra("callback_id", callbackId);
        }
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != 0) {
            intent.addFlags(requestCode);
        }
        activity.startActivity(intent);
    }
}
