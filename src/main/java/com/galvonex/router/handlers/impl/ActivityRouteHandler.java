/*
 * Routes table URLs to their screens. The constructor copies ActivityRouteTable into a map keyed
 * by each URL without its query. matches looks up the query-stripped URL. route builds an Intent
 * for the mapped class that carries the full URL, the extras and the callback id, then starts it.
 */
package com.galvonex.router.handlers.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.router.activities.ActivityRouteEntry;
import com.galvonex.router.activities.ActivityRouteTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理url 映射到 特殊Activity
 */
public class ActivityRouteHandler implements RouteHandler {

    private final Map<String, Class<? extends Activity>> activityRoutes = new HashMap<String, Class<? extends Activity>>();

    public ActivityRouteHandler() {
        loadActivityRoutes();
    }

    private void registerRoute(String host, Class<? extends Activity> activityClz) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String key = stripQuery(host);
        activityRoutes.put(key, activityClz);
    }

    private static String stripQuery(String cloudRouterUrl) {
        int qpos = cloudRouterUrl.indexOf("?");
        return qpos > -1 ? cloudRouterUrl.substring(0, qpos) : cloudRouterUrl;
    }

    @Override
    public boolean matches(String cloudRouterUrl) {
        String host = stripQuery(cloudRouterUrl);
        return activityRoutes.containsKey(host);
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
        String host = stripQuery(cloudRouterUrl);
        Intent intent = new Intent();
        if (activityRoutes.containsKey(host)) {
            intent.setClass(activity, activityRoutes.get(host));
        }
        // The data URI keeps the full URL, query included, so the started screen can read its
        // parameters.
        intent.setData(Uri.parse(cloudRouterUrl));
        if (extras != null) {
            // replaceExtras discards any extras already on the intent. callback_id is therefore
            // added after this call; moving that put above this line would lose the id.
            intent.replaceExtras(extras);
        }
        if (!TextUtils.isEmpty(callbackId)) {
            intent.putExtra("callback_id", callbackId);
        }
        if (!(activity instanceof Activity)) {
            // On Android, starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != 0) {
            intent.addFlags(requestCode);
        }
        activity.startActivity(intent);
    }

    private void loadActivityRoutes() {
        try {
            List<ActivityRouteEntry> entries = ActivityRouteTable.getActivityRoutes();
            if (entries != null) {
                for (ActivityRouteEntry entry : entries) {
                    registerRoute(entry.url, entry.activityClass);
                }
            }
        } catch (Exception e) {
            // A failure while loading is printed and swallowed, which leaves the map with whatever
            // was registered before it.
            e.printStackTrace();
        }
    }
}
