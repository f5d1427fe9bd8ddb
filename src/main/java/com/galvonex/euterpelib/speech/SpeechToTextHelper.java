/*
 * Wraps a SpeechToText recognizer and relays its result and finish events to a caller-supplied
 * listener. Calls must run in the order start, then setPaths for each transcription, then stop.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;

public class SpeechToTextHelper implements SpeechCallbacks.RecognizeListener {
	private SpeechCallbacks.ResultListener callback = null;
	private SpeechToText converter = null;

	public SpeechToTextHelper(SpeechCallbacks.ResultListener callback) {
		this.callback = callback;
	}

	public boolean start(Context context) {
		// Each call builds a new recognizer, and setPaths and stop use it, so neither can run
		// before start.
		converter = new SpeechToText(context, this);
		return converter.initRecognizer();
	}

	public void setPaths(String path, String md5) {
		converter.transcribe(path, md5);
	}

	@Override
	public void onResult(String text) {
		callback.onResult(text);
	}

	@Override
	public void onFinish(boolean finished) {
		callback.onFinish(finished);
	}

	public void stop() {
		converter.destroyRecognizer();
	}
}
