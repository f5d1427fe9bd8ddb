package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Mirroring events of the cast session: started, stopped (normally or on an error) and failed.
 */
public interface OnMirrorListener {

    void onStart(LelinkServiceInfo lelinkServiceInfo);

    void onStop(LelinkServiceInfo lelinkServiceInfo, StopInfo info);

    void onError(ErrorInfo error);

    enum StopInfo {
        NORMAL,
        ERROR
    }

    enum ErrorInfo {
        ACTIVITY,
        OTHER
    }
}
