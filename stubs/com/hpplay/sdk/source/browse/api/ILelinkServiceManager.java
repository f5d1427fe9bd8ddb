/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setOption(int option, Object... values);

    void setDebug(boolean debug);

    void setLelinkSetting(LelinkSetting setting);

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();

    void addPinCodeServiceInfo(String pinCode, IPinCodeListener listener);
}
