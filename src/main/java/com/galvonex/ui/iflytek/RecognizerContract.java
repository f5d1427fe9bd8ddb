package com.galvonex.ui.iflytek;

/**
 * What the screen showing a voice message's text is told: recognized text, and that recognition
 * ended (its fail page shows only where no text arrived).
 */
public interface RecognizerContract {
    interface RecognitionListener {
        void onTextRecognized(String text);

        void onRecognitionFailed();
    }
}
