package com.galvonex.assistant.recognizer;

import android.content.Context;

/**
 * Single point that picks the recognizer backend, as TtsEngineFactory does for speech output.
 */
public class SpeechRecognizerFactory {

    public static SpeechRecognizer2 create(Context context, RecognizerListener2 listener) {
        return new IFlyTekRecognizer(context, listener);
    }
}
