/*
 * Adapts IflytekRecognizer's callbacks to a RecognizerContract.RecognitionListener: text goes to
 * onTextRecognized and completion goes to onRecognitionFailed. initRecognizer must run before
 * recognize or release, both of which use the recognizer field.
 */
package com.galvonex.ui.iflytek;

public class IflytekRecognizerProxy implements IflytekCallbacks.RecognitionCallback {
    private RecognizerContract.RecognitionListener listener = null;
    private IflytekRecognizer recognizer = null;

    public IflytekRecognizerProxy(RecognizerContract.RecognitionListener l) {
        listener = l;
    }

    public void initRecognizer() {
        recognizer = new IflytekRecognizer(this);
    }

    public void recognize(String path) {
        recognizer.recognizeAudio(path);
    }

    @Override
    public void onResult(String text) {
        listener.onTextRecognized(text);
    }

    /**
     * The recognizer calls onComplete after its last successful result too, so the listener gets
     * onRecognitionFailed after the final text as well.
     */
    @Override
    public void onComplete() {
        listener.onRecognitionFailed();
    }

    public void release() {
        recognizer.release();
    }
}
