/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.browse.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Browsing finds no receiver: each browse() reports success with an empty list, and a PIN code
 * resolves to no receiver.
 */
public class LelinkServiceManager implements ILelinkServiceManager {
    private static LelinkServiceManager instance;
    private final Map<Integer, Object[]> options = new HashMap<>();
    private LelinkSetting setting;
    private IBrowseListener browseListener;
    private boolean browsing;

    public static synchronized LelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    @Override
    public void setOption(int option, Object... values) {
        options.put(option, values);
    }

    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public void setLelinkSetting(LelinkSetting setting) {
        this.setting = setting;
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        browseListener = listener;
    }

    @Override
    public void browse(int type) {
        browsing = true;
        if (browseListener != null) {
            browseListener.onBrowse(1, new ArrayList<LelinkServiceInfo>());
        }
    }

    @Override
    public void stopBrowse() {
        browsing = false;
    }

    @Override
    public void addPinCodeServiceInfo(String pinCode, IPinCodeListener listener) {
        if (listener != null) {
            listener.onParceResult(0, null);
        }
    }
}
