/*
 * Declares the two listener interfaces that carry recognized text and a final success flag between
 * the speech classes.
 */
package com.galvonex.euterpelib.speech;

public interface SpeechCallbacks {

    interface ResultListener {
        void onResult(String str);
        void onFinish(boolean isSuccess);
    }

    interface RecognizeListener{
        void onResult(String str);
        void onFinish(boolean isSuccess);
    }
}
