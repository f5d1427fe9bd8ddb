package com.galvonex.assistant.recognizer;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SpeechRecognizer2 backed by an iFlytek SpeechRecognizer. Results of a session are joined, so
 * each result also carries the text recognized so far.
 */
public class IFlyTekRecognizer implements SpeechRecognizer2 {
    private final SpeechRecognizer recognizer;
    private final RecognizerListener2 listener;
    private final StringBuilder sessionText = new StringBuilder();

    public IFlyTekRecognizer(Context context, RecognizerListener2 listener) {
        this.recognizer = SpeechRecognizer.createRecognizer(context, null);
        this.listener = listener;
    }

    private final RecognizerListener engineListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            listener.onVolumeChanged(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            sessionText.setLength(0);
            listener.onBeginOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            listener.onEndOfSpeech();
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            String text = result == null ? "" : parseWords(result.getResultString());
            sessionText.append(text);
            listener.onRecognizeResult(text, isLast, sessionText.toString());
        }

        @Override
        public void onError(SpeechError error) {
            listener.onRecognizeError(String.valueOf(error.getErrorCode()), error.getErrorDescription());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * The engine's JSON result holds segments under "ws", each with candidate words under "cw";
     * the first candidate of each segment makes the text.
     */
    static String parseWords(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            JSONArray segments = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < segments.length(); i++) {
                text.append(segments.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // a malformed result gives the words read so far
        }
        return text.toString();
    }

    @Override
    public void startListening() {
        recognizer.startListening(engineListener);
    }

    @Override
    public void stopListening() {
        recognizer.stopListening();
    }

    @Override
    public boolean isListening() {
        return recognizer.isListening();
    }

    @Override
    public void destroy() {
        recognizer.cancel();
        recognizer.destroy();
    }

    /** The engine listens without a dialog of its own, so there is none to show or hide. */
    @Override
    public void setShowDialog(boolean showDialog) {
    }
}
