/*
 * Gives OnConnectListener an implementation in which each of the four callbacks does nothing, so a
 * subclass overrides only the connection or device-discovery events it handles.
 */
package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class OnConnectAdapter implements OnConnectListener {


    @Override
    public void onError(Error code, String msg) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onServiceAdded(LelinkServiceInfo lelinkServiceInfo) {

    }

    @Override
    public void onServiceRemoved(LelinkServiceInfo lelinkServiceInfo) {

    }
}
