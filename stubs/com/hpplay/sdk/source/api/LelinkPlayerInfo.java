/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.api;

import android.app.Activity;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** What to cast and how: type, source activity, receiver, audio, resolution and bit rate. */
public class LelinkPlayerInfo {
    private int type;
    private Activity activity;
    private LelinkServiceInfo serviceInfo;
    private boolean mirrorAudioEnable;
    private int resolutionLevel;
    private int bitRateLevel;

    public void setType(int type) {
        this.type = type;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return serviceInfo;
    }

    public void setMirrorAudioEnable(boolean mirrorAudioEnable) {
        this.mirrorAudioEnable = mirrorAudioEnable;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    public void setBitRateLevel(int bitRateLevel) {
        this.bitRateLevel = bitRateLevel;
    }
}
