/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo info, int extra);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
