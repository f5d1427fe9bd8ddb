/*
 * Decides when cached ad data should be refreshed, and whether an ad is inside its time window.
 * shouldRefresh pairs two key classifiers with two staleness checks. The "birthday" key goes stale
 * once the stored shown-date differs from today's date. Keys other than "birthday" and "index" go
 * stale four hours after the stored shown time. The "index" key never triggers a refresh here.
 * isAdActive compares the network SDK's server time with the ad's start and end times.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.networksdk.NetworkSdkContext;

public class AdPolicy {
	
    public static boolean isLocalDataOutdated() {
        String lastDate = AppAdminChecker.getAdShownDate();
        String currentDate = DateUtils.getCurrentDate();
        // Any difference counts as outdated, including a date that was never stored (equals(null)
        // is false), so the first check on a new day returns true.
        if (!currentDate.equals(lastDate)) {
            return true;
        }
        return false;
    }
    
    public static boolean isTimeExpired() {
        long lastTime = AppAdminChecker.getAdShownTime();
        long elaspedTime = System.currentTimeMillis() - lastTime;
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours. An ad shown at 09:00 becomes
        // refreshable at 13:00. A stored time of 0 makes the elapsed time huge, so the result is
        // true.
        if (elaspedTime >= 4 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }
    
    
    public static boolean shouldRefresh(String key) {
        if (StringUtils2.isBlank(key)) {
            return false;
        }
        // Only one branch can apply to a given key, because a "birthday" key fails the check on
        // the next condition.
        if (isBirthdayKey(key) && isLocalDataOutdated()) {
            return true;
        }
        if (isNotBirthdayOrIndex(key) && isTimeExpired()) {
            return true;
        }
        return false;
    }

    public static boolean isBirthdayKey(String key) {
        if (StringUtils2.isBlank(key)) {
            return false;
        }
        if (key.equals("birthday")) {
            return true;
        }
        return false;
    }

    public static boolean isNotBirthdayOrIndex(String key) {
        if (StringUtils2.isBlank(key)) {
            return false;
        }
        // The negation of "birthday or index": "banner" gives true, while "index" and "birthday"
        // give false.
        if (!(isBirthdayKey(key) || key.equals("index"))) {
            return true;
        }
        return false;
    }
    
    public static boolean isAdActive(CommonAd ad) {
        if (ad == null) {
            return false;
        }
        long networkTime = NetworkSdkContext.getInstance().getServerTime();
        long startTime = ad.startTime;
        long endTime = ad.endTime;
        // Both bounds are inclusive and measured against server time, so the device clock does not
        // affect the result.
        if (networkTime >= startTime && networkTime <= endTime) {
            return true;
        }
        return false;
    }
    

}
