/*
 * Implements OnMirrorListener with empty bodies, so a subclass can override just the mirror start,
 * stop or error callbacks it cares about.
 */
package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class MirrorAdapter implements OnMirrorListener{

    @Override
    public void onStart(LelinkServiceInfo lelinkServiceInfo) {

    }

    @Override
    public void onStop(LelinkServiceInfo lelinkServiceInfo, StopInfo info) {

    }

    @Override
    public void onError(ErrorInfo error) {

    }
}
