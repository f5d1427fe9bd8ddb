/*
 * Process-wide singleton that wraps one SpeechRecognizer2 and fans its events out to registered
 * SpeechCallback listeners through CallbackDispatcher. Each recognizer callback becomes an
 * UpdateType plus arguments passed to dispatch, and notifyListener unpacks them into the matching
 * listener method. The recognizer is destroyed when speech ends and is built again lazily by
 * getRecognizer on the next startListening or isListening call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.os.Message;

import com.melvenix.android.bizservice.CallbackDispatcher;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.assistant.recognizer.RecognizerListener2;
import com.galvonex.assistant.recognizer.SpeechRecognizer2;
import com.galvonex.assistant.recognizer.SpeechRecognizerFactory;

public class SpeechRecognizeService extends CallbackDispatcher<SpeechListener.SpeechCallback, SpeechRecognizeService.UpdateType> implements SpeechListener {

    /**
     * volatile lets the double-checked creation in getInstance give other threads a fully built
     * instance.
     */
    private volatile static SpeechRecognizeService instance;

    private SpeechRecognizer2 recognizer;

    public static SpeechRecognizeService getInstance() {
        if (instance == null) {
            synchronized (SpeechRecognizeService.class) {
                if (instance == null) {
                    instance = new SpeechRecognizeService();
                }
            }
        }

        return instance;
    }

    private SpeechRecognizeService() {
        super();
        initRecognizer();
    }

    private void initRecognizer() {
        recognizer = SpeechRecognizerFactory.create(ResourceUtils.getAppContext(), new RecognizerListener2() {

            @Override
            public void onVolumeChanged(float volume) {
                dispatch(UpdateType.VOLUME, volume);
            }

            @Override
            public void onBeginOfSpeech() {
                dispatch(UpdateType.START);
            }

            @Override
            public void onEndOfSpeech() {
                dispatch(UpdateType.END);
                // Destroying and nulling on end makes getRecognizer build a new recognizer for the
                // next session.
                if (recognizer != null){
                    recognizer.destroy();
                    recognizer = null;
                }
            }

            @Override
            public void onRecognizeResult(String result, boolean isLast, String allResult) {
                // Result and error values are packed into one holder each, because notifyListener
                // gets them back as a single untyped argument.
                dispatch(UpdateType.RESULT, new RecognizeResult(result, isLast, allResult));
            }

            @Override
            public void onRecognizeError(String errorCode, String errorMessage) {
                dispatch(UpdateType.ERROR, new RecognizeError(errorCode, errorMessage));
            }
        });
        recognizer.setShowDialog(false);
    }

    private SpeechRecognizer2 getRecognizer() {
        if (recognizer == null){
            initRecognizer();
        }
        return recognizer;
    }

    @Override
    protected void notifyListener(SpeechCallback callback, UpdateType type, Object... args) {
        switch (type) {
            case START:
                callback.onBeginOfSpeech();
                break;
            case VOLUME:
                // dispatch boxed the float into a Float in args[0]; this cast unboxes it.
                callback.onVolumeChanged((float) args[0]);
                break;
            case RESULT:
                RecognizeResult result = (RecognizeResult) args[0];
                callback.onResult(result.result, result.isLast, result.allResult);
                break;
            case END:
                callback.onEndOfSpeech();
                break;
            case ERROR:
                RecognizeError recognizeError = (RecognizeError) args[0];
                callback.onError(recognizeError.errorCode, recognizeError.errorMessage);
                break;
        }
    }

    public void startListening() {
        getRecognizer().startListening();
    }

    public void stopListening() {
        // Reads the field directly, so no recognizer is created just to be stopped when none
        // exists.
        if (recognizer != null)
            getRecognizer().stopListening();
    }

    public boolean isListening() {
        // Goes through getRecognizer, so after a session has ended this builds a new recognizer
        // before asking.
        return getRecognizer().isListening();
    }

    public enum UpdateType {
        START,
        VOLUME,
        RESULT,
        ERROR,
        END
    }

    @Override
    protected void handleUiMessage(Message msg) {
    }
}
