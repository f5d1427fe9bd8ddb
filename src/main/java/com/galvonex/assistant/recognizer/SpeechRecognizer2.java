package com.galvonex.assistant.recognizer;

/**
 * The assistant's speech recognizer: listens for one utterance at a time.
 */
public interface SpeechRecognizer2 {

    void startListening();

    void stopListening();

    boolean isListening();

    void destroy();
}
