/*
 * Declares the callbacks for linking to a cast device: a connection failure reported with an Error
 * kind and a message, a disconnect, and a device being found or reported as unsupported.
 */
package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface OnConnectListener {

    /**
     * 服务连接失败
     */
    void onError(Error code, String msg);

    public static enum Error {
        PIN/*连接码错误*/,
        CONNECT/*连接失败*/
    }

    /**
     * 连接断开
     */
    void onDisconnected();

    /**
     * 发现投屏设备
     */
    void onServiceAdded(LelinkServiceInfo lelinkServiceInfo);

    /**
     * 设备不支持
     */
    void onServiceRemoved(LelinkServiceInfo lelinkServiceInfo);

}
