package com.galvonex.ui.iflytek;

/**
 * Forwards recognizer callbacks to the listener. initRecognizer must be called before recognize or
 * release.
 */
public class IflytekRecognizerProxy implements IflytekCallbacks.RecognitionCallback {
    private IflytekCallbacks.RecognitionListener listener = null;
    private IflytekRecognizer recognizer = null;

    public IflytekRecognizerProxy(IflytekCallbacks.RecognitionListener l) {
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
        listener.onResult(text);
    }

    @Override
    public void onComplete() {
        listener.onComplete();
    }

    public void release() {
        recognizer.release();
    }
}
