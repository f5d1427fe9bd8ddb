/*
 * Transcribes a stored audio file using the iFlytek SpeechRecognizer. initRecognizer must run
 * first to create and configure the recognizer. transcribe then starts a thread that reads the
 * whole file, cuts it into 1280-byte chunks and pushes them between startListening and
 * stopListening. Results come back through recognizerListener, which extracts the text and
 * forwards it to the RecognizeListener given to the constructor. After destroyRecognizer, the null
 * checks in sendChunks turn any later transcription into a failure report.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import com.galvonex.euterpelib.speech.SpeechCallbacks.RecognizeListener;
import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别
 * 
 */
public class SpeechToText{

	private RecognizeListener listener = null;
	private SpeechRecognizer recognizer = null;

	private Context mContext = null;

	private long startTime = 0;

	public SpeechToText(Context context, RecognizeListener lis){
		listener = lis;
		mContext = context;
	}

	/**
	 * 初始化语音识别
	 */
	public boolean initRecognizer() {

		if (mContext == null) {
			Logger2.log("initTranslate mContext is null");
			return false;
		}

		recognizer = SpeechRecognizer.createRecognizer(mContext, null);
		if (recognizer == null) {
			Logger2.log("initTranslate mSpeech is null");
			return false;
		}

		// Source -1 means audio is pushed through writeAudio rather than captured; the 16000 rate
		// matches the PCM that AudioRecorder writes.
		recognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
		recognizer.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
		recognizer.setParameter(SpeechConstant.VAD_ENABLE, "0");
		recognizer.setParameter(SpeechConstant.DOMAIN, "iat");

		// Endpoint detection is off, so the end of input is marked by stopListening in sendChunks,
		// not by silence.
		recognizer.setParameter(SpeechConstant.VAD_EOS, "10000");
		
		return true;
	}

	/**
	 * 销毁语音识别
	 */
	public void destroyRecognizer() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	/**
	 * 转写语音文件
	 * @param filePath 文件存放目录
	 * @param fileName 	文件名称
 	 */
	public void transcribe(final String filePath, final String fileName) {

		Logger2.log("语音转文字开始");
		// Runs on a new thread, so the listener is called from that thread both on early failure
		// and through the recognizer callbacks.
		new Thread(new Runnable() {

			@Override
			public void run() {

				//文件是否存在
				if (!fileExists(filePath, fileName)) {
					listener.onResult("");
					listener.onFinish(false);
					return;
				}

				//识别文件数据
				recognizeFile(filePath, fileName);
			}

		}).start();
	}
	
	private boolean fileExists(String filePath, String fileName) {
		File audioFile = new File(filePath, fileName);
		if (!audioFile.exists()) {
			return false;
		}
		return true;
	}

	private void recognizeFile(String filePath, String fileName) {

		File audioFile = new File(filePath, fileName);

		FileInputStream fis = null;
		byte[] buffer = null;

		try {
			fis = new FileInputStream(audioFile);
			// available() is used as the file size; if opening or reading fails, the listener is
			// told the recognition failed.
			buffer = new byte[fis.available()];
			fis.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResult("");
			listener.onFinish(false);
			return;
		} finally {
			IoUtils.closeQuietly(fis);
		}
		
		// An empty file yields an empty list rather than null, so the recognizer starts and stops
		// with no audio written.
		ArrayList<byte[]> data = splitBuffer(buffer, buffer.length, 1280);
		if(data == null){
			Logger2.log("transformAudio splitBuffer is null");
			listener.onResult("");
			listener.onFinish(false);
			return;
		}
		
		sendChunks(data);
	}
	
	private void sendChunks(ArrayList<byte[]> data) {
		if(recognizer == null){
			listener.onResult("");
			listener.onFinish(false);
			return;
		}
		
		// Any non-success code ends the attempt with an empty result and onFinish(false).
		int ret = recognizer.startListening(recognizerListener);
		if(ret != ErrorCode.SUCCESS){
			if(listener != null){
			    listener.onResult("");
			    listener.onFinish(false);
			}
			return;
		}
		
		// The null check lets destroyRecognizer, called from another thread, cut off the remaining
		// chunks.
		for (int i = 0; i < data.size(); i++) {
		    if(recognizer == null) break;
			recognizer.writeAudio(data.get(i), 0, data.get(i).length);
		}
		
		if(recognizer != null){
			recognizer.stopListening();
		}
	}

	/**
	 * 简单分包
	 * 
	 * @param buffer
	 * @param length
	 * @param spsize
	 * @return
	 */
	private ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spsize) {
		ArrayList<byte[]> blocks = new ArrayList<byte[]>();
		if(spsize <= 0 || length <= 0 || buffer == null || buffer.length < length){
			Logger2.log("transformAudio splitBuffer is failed");
			return blocks;
		}
		// Ceiling division: 3000 bytes in 1280-byte pieces gives 3 chunks of 1280, 1280 and 440,
		// the last branch copying the remainder.
		int size = (length + spsize - 1) / spsize;
		for (int i = 0, offset = 0, end = 0; i < size; i++) {
			if (spsize >= (length - offset)) {
				end = length - offset;
				byte[] b = new byte[end];
				System.arraycopy(buffer, offset, b, 0, end);
				blocks.add(b);
				offset += end;
			} else {
				byte[] b = new byte[spsize];
				System.arraycopy(buffer, offset, b, 0, spsize);
				blocks.add(b);
				offset += spsize;
			}
		}
		return blocks;
	}

	/**
	 * 识别回调
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {}
		@Override
		public void onResult(RecognizerResult result, boolean flag) {
			// Each partial result is forwarded as it arrives; onFinish(true) follows only when the
			// flag marks the last result.
			String content = parseResult(result.getResultString());
			listener.onResult(content);
			if(flag)
				listener.onFinish(true);
		}

		@Override
		public void onError(SpeechError arg0) {
			// The error description is passed where recognized text normally goes, followed by
			// onFinish(false).
			listener.onResult(arg0.getErrorDescription());
			listener.onFinish(false);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {}
		@Override
		public void onBeginOfSpeech() {}
		@Override
		public void onEndOfSpeech() {}
	};

	/**
	 * json字符串解析
	 * 
	 * @param json
	 * @return
	 */
	private String parseResult(String json) {
		StringBuffer ret = new StringBuffer();
		StringBuffer temp = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONArray content = new JSONObject(tokener).getJSONArray("ws");
			for (int i = 0; i < content.length(); i++) {
				JSONArray items = content.getJSONObject(i).getJSONArray("cw");
				// Takes the first candidate word of each segment; if parsing fails, the text
				// gathered before the error is returned.
				ret.append(items.getJSONObject(0).getString("w"));
				int size = items.length();
				if (size == 1) {
					temp.append(items.getJSONObject(0).getString("w"));
				} else if (size == 2) {
					temp.append(items.getJSONObject(1).getString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
