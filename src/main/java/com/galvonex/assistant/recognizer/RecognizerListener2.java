package com.galvonex.assistant.recognizer;

/**
 * Events of one listening session of the assistant's speech recognizer.
 */
public interface RecognizerListener2 {

    void onVolumeChanged(float volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /**
     * sBest is the text of this result and sAll the text recognized so far in the session;
     * isLast marks the session's final result.
     */
    void onRecognizeResult(String sBest, boolean isLast, String sAll);

    void onRecognizeError(String errCode, String msg);
}
