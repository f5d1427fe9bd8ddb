/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): speech synthesis is iFlytek's cloud
 * engine, which is not rebuilt. It takes its parameters and reports that no engine is present.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return fail(listener);
    }

    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        return fail(listener);
    }

    /**
     * Unlike the iFlytek SDK, no audio is made: the listener only gets onCompleted with error
     * 21001, posted to the main thread, and SUCCESS is still returned.
     */
    private int fail(final SynthesizerListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "no speech engine"));
                }
            });
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Always false here, as nothing sets speaking.
     */
    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
    }

    public boolean destroy() {
        speaking = false;
        return true;
    }
}
