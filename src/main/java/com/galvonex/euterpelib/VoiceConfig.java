package com.galvonex.euterpelib;

import android.content.Context;

/**
 * Supplies the application context and debug flag read by VoiceManager.setConfig.
 */
public interface VoiceConfig extends BaseConfig {
    Context getAppContext();

    boolean isDebugMode();
}
