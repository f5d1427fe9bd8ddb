package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import com.melvenix.android.bizservice.BaseService;

public interface SpeechListener {

    /**
     * Events mirror one recognition session: begin, volume, result, error and end.
     */
    interface SpeechCallback extends BaseService.Callback {

        void onResult(String result, boolean isLast, String allResult);

        void onError(String errorCode, String errorMessage);

        void onBeginOfSpeech();

        void onEndOfSpeech();

        void onVolumeChanged(float percent);
    }
}
