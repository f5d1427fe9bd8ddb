package com.galvonex.meeting.live;

import android.os.Build;

import com.galvonex.meeting.live.config.LiveConfigManager;

public class LiveFeature {

    /**
     * Always returns false.
     */
    public static boolean isLegacyLiveEnabled() {
        return false;
    }

    /**
     * Needs API 21 or later and a live config with enable set.
     */
    public static boolean isLiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && LiveConfigManager.getInstance().getLiveConfig().isEnable();
    }
}
