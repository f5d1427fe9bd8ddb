package com.galvonex.analytics;

import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;

/**
 * Records that an ad was shown or tapped at a place of the app ("index" for the splash screen,
 * "message", "appcenter"), through the app's event tracker.
 */
public final class AdAnalytics {

    private AdAnalytics() {
    }

    public static void reportShow(String adKey, String position) {
        AnalyticsTracker.trackWithArgs("ad", "show", adKey, position);
    }

    public static void reportClick(String adKey, String position) {
        AnalyticsTracker.trackWithArgs("ad", "click", adKey, position);
    }
}
