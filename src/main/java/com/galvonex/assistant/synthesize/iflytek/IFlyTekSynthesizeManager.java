/*
 * Wraps one iFlyTek SpeechSynthesizer created at construction and forwards each TtsEngine call to
 * it. Every method first checks that the synthesizer exists.
 */
package com.galvonex.assistant.synthesize.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.galvonex.assistant.synthesize.TtsEngine;

public class IFlyTekSynthesizeManager implements TtsEngine {
    private SpeechSynthesizer speechSynthesizer;

    public IFlyTekSynthesizeManager(Context context) {
        // No init listener is passed. If this returns null, every method below does nothing and
        // isSpeaking reports false.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
    }

    @Override
    public void speak(String text, SynthesizerListener listener) {
        if (speechSynthesizer != null) {
            // Any utterance still playing is stopped before the new text starts, so only the
            // latest request is heard.
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.startSpeaking(text, listener);
        }

    }

    @Override
    public void stopSpeaking() {
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
        }
    }


    @Override
    public void destroy() {
        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
        }
    }

    @Override
    public boolean isSpeaking() {
        return speechSynthesizer != null && speechSynthesizer.isSpeaking();
    }
}
