/*
 * Wraps one MediaRecorder that records the microphone to an AMR-WB file. recordToFile creates the
 * file, startRecording configures and starts the recorder, getMaxAmplitude reads the live level,
 * and stopRecording releases the recorder. The recorder is created lazily and set back to null on
 * stop, so each start after a stop builds a new instance.
 */
package com.galvonex.euterpelib.recorder;

import android.media.MediaRecorder;

import com.galvonex.euterpelib.util.AudioFiles;
import com.galvonex.euterpelib.util.Logger2;

import java.io.File;

/**
 * 录音辅助类
 */
public class MediaRecorderWrapper {

	private MediaRecorder mMediaRecorder = null;
	
	/**
	 * 获取录音文件并开始录音
	 *
	 * @param path
	 * @param fileName
	 */
	public boolean recordToFile(String path, String fileName){
		File file = AudioFiles.createFile(path, fileName);
		if (file == null) {
			return false;
		}
		return startRecording(file);
	}


	/**
	 * 开始录音
	 *
	 * @param file
	 * @return 启动录音是否成功
	 */
	public boolean startRecording(File file) {

		Logger2.log("开始录音 16K 语音");

		// Reuses an existing instance if one is left over from an earlier start that was never
		// stopped.
		if (mMediaRecorder == null) {
			try {
				mMediaRecorder = new MediaRecorder();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		try {
			// MediaRecorder requires this order: source, output format, output file and encoder,
			// then prepare and start. A setter called out of order throws IllegalStateException.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			mMediaRecorder.prepare();
			mMediaRecorder.start();

			return true;
		} catch (Exception e) {
			Logger2.log("录音失败 16bit error: " + "e:" + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取录音音量大小
	 * @return
	 */
	public int getMaxAmplitude(){
		if (mMediaRecorder == null) {
			return 0;
		}
		// Returns the peak since the previous call, so each getVoiceLevel call reads a fresh
		// window.
		return mMediaRecorder.getMaxAmplitude();
	}

	/**
	 * 停止录音
	 */
	public void stopRecording(){

		Logger2.log("停止录音 MediaRecoder");
		if (mMediaRecorder != null) {
			// reset returns the recorder to idle before release. Nulling the field makes
			// getMaxAmplitude return 0 afterwards.
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
}
