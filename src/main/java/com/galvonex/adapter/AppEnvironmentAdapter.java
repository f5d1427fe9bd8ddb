/*
 * Supplies the Euterpe library with its host environment. Debug mode is always reported off, the
 * context comes from the application, and log text is routed to a Logger2 channel.
 */
package com.galvonex.adapter;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.euterpelib.EuterpeEnvironment;
import com.galvonex.log.Logger2;

public class AppEnvironmentAdapter implements EuterpeEnvironment {
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public Context getAppContext() {
        return MelvenixApplication.getContext();
    }

    @Override
    public void writeLog(String channelId, String errorMsg) {
        Logger2.writeToChannel(channelId, errorMsg);
    }
}
