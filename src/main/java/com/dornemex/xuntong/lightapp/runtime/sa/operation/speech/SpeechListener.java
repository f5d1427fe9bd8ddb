/*
 * Callback contract that SpeechRecognizeService dispatches to: partial and full results, errors,
 * speech start and end, and volume changes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import com.melvenix.android.bizservice.CallbackDispatcher;

public interface SpeechListener {

    interface SpeechCallback extends CallbackDispatcher.ServiceListener {

        void onResult(String result, boolean isLast, String allResult);

        void onError(String errorCode, String errorMessage);

        void onBeginOfSpeech();

        void onEndOfSpeech();

        void onVolumeChanged(float percent);
    }
}
