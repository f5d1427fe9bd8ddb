/*
 * Plain holder that pairs a route URL with the Activity class it opens. ActivityRouteHandler reads
 * both public fields.
 */
package com.galvonex.router.activities;

import android.app.Activity;

public class ActivityRouteEntry {

    public String url;
    public Class<? extends Activity> activityClass;

    public ActivityRouteEntry(String url, Class<? extends Activity> activityClass) {
        this.url = url;
        this.activityClass = activityClass;
    }
}
