/*
 * Runs iFlytek cloud dictation as soon as the dialog is created. It animates VoiceLineView with
 * the reported volume and concatenates the recognised text until the last result reaches
 * VoiceResultListener.onVoiceResult. Errors and speech that ends with no text raise at most one
 * toast and at most one onVoiceFail, enforced by the isToastShown and isErrorReported flags. A
 * user cancel or dismissSilently suppresses results and toasts. dismiss cancels and destroys the
 * recognizer.
 */
package com.galvonex.ui.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.dailog.KdBaseDialog;
import com.alnedex.im.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceLineDialog extends KdBaseDialog {

	private VoiceLineView voiceLineView = null;

	/**
	 * Written by onVolumeChanged and read by the handler when it redraws the line.
	 */
	private int volume = 0;

	private TextView voiceCancel = null;
	private SpeechRecognizer mRecognizer = null;
	private VoiceResultListener resultListener = null;

	private String resultString = "";
	private boolean isUserCancel = false;
	private boolean isFinish = false;
	/**
	 * Set by dismissSilently, so later callbacks neither deliver results nor show toasts.
	 */
	private boolean isDismissWithtouToast = false;
	/**
	 * One-shot guards: the failure callback and the toast each fire at most once per dialog.
	 */
	private boolean isErrorReported;
	private boolean isToastShown;

	public VoiceLineDialog(Context context) {
		super(context);
	}

	public VoiceLineDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setResultListener(VoiceResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_voice_line_dlg);
		voiceLineView = (VoiceLineView) findViewById(R.id.voiceLine2);

		voiceCancel = (TextView) findViewById(R.id.voicecancel);

		voiceCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is set before stopping, so callbacks that still arrive see it and skip
				// the result and the toast.
				isUserCancel = true;
				stopRecognizer();
				dismiss();
			}
		});

		TextView finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finish only stops listening and does not dismiss; the dialog closes later from
				// one of the listener callbacks.
				isFinish = true;
				stopRecognizer();
				if (TextUtils.isEmpty(resultString)) {
				}
			}
		});

		startRecognition();
	}

	@Override
	public void dismiss() {
		// Callbacks can call dismiss several times; nulling the recognizer makes the later calls
		// skip cancel and destroy.
		if (mRecognizer != null) {
			mRecognizer.cancel();
			mRecognizer.destroy();
			mRecognizer = null;
		}
		super.dismiss();
	}

	public void dismissSilently() {
		isDismissWithtouToast = true;
		dismiss();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (voiceLineView != null) {
				// The reported volume is doubled before drawing, so 15 is drawn as 30.
				voiceLineView.setVolume(volume * 2);
			}
		}
	};

	private void stopRecognizer() {
		if (mRecognizer != null) {
			mRecognizer.stopListening();
			mRecognizer = null;
		}
	}

	public void startRecognition() {
		mRecognizer = SpeechRecognizer.createRecognizer(mContext, null);
		mRecognizer.setParameter("cloud_grammar", null);
		mRecognizer.setParameter("subject", null);
		// These are silence timeouts in milliseconds: 9000 before speech begins and 1500 after it
		// ends.
		mRecognizer.setParameter("vad_bos", "9000");
		mRecognizer.setParameter("vad_eos", "1500");
		mRecognizer.setParameter("text_encoding", "utf-8");

		mRecognizer.setParameter("language", "zh_cn");
		mRecognizer.setParameter("accent", "mandarin");
		mRecognizer.setParameter("sample_rate", "16000");
		// The recorded audio is also saved to iat.pcm, captured at 16000 Hz.
		mRecognizer.setParameter("asr_audio_path", "iat.pcm");
		mRecognizer.setParameter("domain", "iat");
		mRecognizer.setParameter("engine_type", "cloud");
		mRecognizer.setParameter("engine_mode", null);

		mRecognizer.startListening(new RecognizerListener() {
			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				handler.sendEmptyMessage(0);
				VoiceLineDialog.this.volume = volume;
			}

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				// After a cancel or a silent dismiss, results are dropped.
				if (isUserCancel || isDismissWithtouToast) {
					return;
				}
				String text = parseResultText(result.getResultString());
				// Partial results are concatenated, so "Good" followed by " morning" yields "Good
				// morning".
				resultString = resultString + text;
				if (isLast) {
					if (resultListener != null) {
						resultListener.onVoiceResult(resultString);
					}
					dismiss();
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

			}

			@Override
			public void onError(SpeechError err) {
				// onVoiceFail is reported on every error, even after a user cancel, before the
				// toast is chosen.
				notifyRecognitionEnd();
				int errorCode = err.getErrorCode();
				if (isUserCancel || isDismissWithtouToast) {
					dismiss();
				} else {
					// One specific error code selects voiceline_txt5, and every other code selects
					// voiceline_txt6.
					showToast(errorCode == 10118 ? R.string.voiceline_txt5 : R.string.voiceline_txt6);
					dismiss();
				}
			}

			@Override
			public void onEndOfSpeech() {
				if (isUserCancel || isDismissWithtouToast) {
					dismiss();
					return;
				}
				// With no listener there is nowhere to deliver text, so the dialog just closes.
				if (resultListener == null) {
					dismiss();
					return;
				}
				// When text has already arrived, the dialog stays open and waits for onResult with
				// isLast.
				if (TextUtils.isEmpty(resultString)) {
					showToast(R.string.voiceline_txt6);
					notifyRecognitionEnd();
					dismiss();
				}
			}

			@Override
			public void onBeginOfSpeech() {
			}
		});
	}

	private void notifyRecognitionEnd() {
		// The failure can be reached from both onError and onEndOfSpeech, and this guard makes it
		// report once.
		if (isErrorReported) {
			return;
		}
		if (resultListener != null) {
			resultListener.onVoiceFail();
		}
		isErrorReported = true;
	}

	private void showToast(int res) {
		if (isToastShown) {
			return;
		}
		Toast.makeText(mContext, mContext.getString(res), Toast.LENGTH_SHORT).show();
		isToastShown = true;
	}

	/**
	 * Expects a "ws" array whose elements each hold a "cw" array, and takes the "w" of the first
	 * candidate. For example, [{"cw":[{"w":"hi"}]},{"cw":[{"w":"there"}]}] gives "hithere". On a
	 * parse error, it returns whatever was appended before the error.
	 */
	public String parseResultText(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");

				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
