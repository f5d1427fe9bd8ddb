/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): speech recognition is iFlytek's cloud
 * engine, which is not rebuilt. The recognizer takes its parameters and audio, and when listening
 * ends it reports that no engine is present, so callers take their error path.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        return listener == null ? ErrorCode.ERROR_ENGINE_NOT_SUPPORTED : ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        l.onEndOfSpeech();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "no speech engine"));
            }
        });
    }

    public void cancel() {
        listener = null;
    }

    public boolean isListening() {
        return listener != null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
