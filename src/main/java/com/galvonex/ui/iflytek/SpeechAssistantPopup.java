/*
 * Runs one recognition session per show call. show resets the collected text, places the popup at
 * the bottom of the activity's window, and creates and starts a fresh recognizer with this popup
 * as its listener. Results arrive in onRecognizeResult, which updates the text view and, on the
 * last result, dismisses the popup and reports the text. An error dismisses the popup and reports
 * failure. Every dismissal destroys the recognizer and drops it.
 */
package com.galvonex.ui.iflytek;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.assistant.recognizer.RecognizerListener2;
import com.galvonex.assistant.recognizer.SpeechRecognizer2;
import com.galvonex.assistant.recognizer.SpeechRecognizerFactory;

import org.json.JSONObject;

/**
 * A popup at the bottom of the screen that listens for one utterance, shows the text as it comes
 * and hands the whole text to the listener at the end. A tap on it stops listening.
 */
public class SpeechAssistantPopup extends PopupWindow implements RecognizerListener2 {
    private final Activity activity;
    private final TextView textView;
    private VoiceResultListener resultListener;
    private SpeechRecognizer2 recognizer;
    private String text = "";

    public SpeechAssistantPopup(Activity activity, View view) {
        // The last argument makes the popup focusable, so it takes touch and key input while
        // shown.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        // The text view is added only when the content view is a ViewGroup; otherwise text updates
        // go to a view that is never shown.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(textView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Does nothing once a dismissal has cleared the recognizer.
        view.setOnClickListener(v -> {
            if (recognizer != null) {
                recognizer.stopListening();
            }
        });
        // Runs on every dismissal, whether it comes from a result, an error or anything else, so
        // the recognizer is destroyed once and then set to null.
        setOnDismissListener(() -> {
            if (recognizer != null) {
                recognizer.destroy();
                recognizer = null;
            }
        });
    }

    public void setResultListener(VoiceResultListener listener) {
        resultListener = listener;
    }

    /** Shows the popup and starts listening; params may carry a "title" shown until text comes. */
    public void show(JSONObject params) {
        text = "";
        // optString returns "" for a missing key, so the line is empty until text arrives.
        textView.setText(params != null ? params.optString("title") : "");
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // A new recognizer for each show; the previous one was destroyed when the popup was
        // dismissed.
        recognizer = SpeechRecognizerFactory.create(activity, this);
        recognizer.startListening();
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onRecognizeResult(String sBest, boolean isLast, String sAll) {
        // A full text in sAll replaces what was collected; otherwise sBest is appended, so text
        // "set " plus sBest "alarm" becomes "set alarm".
        text = sAll != null ? sAll : text + sBest;
        textView.setText(text);
        if (isLast) {
            // Dismissing comes before the callback, so the recognizer is already destroyed when
            // the listener gets the text.
            dismiss();
            if (resultListener != null) {
                resultListener.onVoiceResult(text);
            }
        }
    }

    @Override
    public void onRecognizeError(String errCode, String msg) {
        // The error code and message are not passed on; the listener only learns that recognition
        // failed.
        dismiss();
        if (resultListener != null) {
            resultListener.onVoiceFail();
        }
    }
}
