package com.galvonex.ui.iflytek;

/**
 * Hears the outcome of a voice recognition: the whole text, or that no text came.
 */
public interface VoiceResultListener {
    void onVoiceResult(String data);

    void onVoiceFail();
}
