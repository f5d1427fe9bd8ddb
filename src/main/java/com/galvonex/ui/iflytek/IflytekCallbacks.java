package com.galvonex.ui.iflytek;

/**
 * Callbacks of the recognizer: text as it is recognized, then the end of recognition.
 */
public interface IflytekCallbacks {
    interface RecognitionCallback {
        void onResult(String text);

        void onComplete();
    }
}
