package com.galvonex.assistant.synthesize.iflytek;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * A speech output listener that ignores every event; callers override what they need, such as
 * onCompleted.
 */
public class SynthesizeCallback implements SynthesizerListener {

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onSpeakProgress(int progress, int beginPos, int endPos) {
    }

    @Override
    public void onCompleted(SpeechError error) {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
