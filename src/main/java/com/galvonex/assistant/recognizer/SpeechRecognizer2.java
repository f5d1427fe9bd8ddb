package com.galvonex.assistant.recognizer;

/**
 * The assistant's speech recognizer: listens for one utterance at a time.
 */
public interface SpeechRecognizer2 {

    void startListening();

    void stopListening();

    boolean isListening();

    void destroy();

    /** Whether the recognizer shows a listening dialog of its own. */
    void setShowDialog(boolean showDialog);
}
