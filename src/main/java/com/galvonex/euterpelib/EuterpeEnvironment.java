package com.galvonex.euterpelib;

import android.content.Context;

/**
 * Supplies the application context and debug flag read by VoiceManager.setAdapter.
 */
public interface EuterpeEnvironment extends BaseConfig {
    Context getAppContext();

    boolean isDebug();
}
