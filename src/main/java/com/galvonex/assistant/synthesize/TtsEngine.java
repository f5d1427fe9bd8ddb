/*
 * Abstracts a speech synthesizer that speaks text, stops, reports whether it is speaking, and
 * releases itself.
 */
package com.galvonex.assistant.synthesize;

import com.iflytek.cloud.SynthesizerListener;

public interface TtsEngine {
    void speak(String text, SynthesizerListener listener);

    void stopSpeaking();

    void destroy();

    boolean isSpeaking();
}
