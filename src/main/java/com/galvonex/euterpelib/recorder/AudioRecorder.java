/*
 * Records microphone audio and converts between audio formats. startRecord and stopRecord drive
 * MediaRecorderWrapper for AMR capture. recordAudio writes raw 16 kHz mono 16-bit PCM to a file on
 * the calling thread until another thread calls stopRecordAudio. The mode field, set by whichever
 * start method ran last, decides how getVoiceLevel reads loudness: amplitude from the wrapper, or
 * the volume sampled during PCM capture. The static converters hand work to PcmEncoder or
 * AmrDecoder and report through ConvertCallback.
 */
package com.galvonex.euterpelib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galvonex.euterpelib.audio.AmrDecoder;
import com.galvonex.euterpelib.media.ConvertCallback;
import com.galvonex.euterpelib.audio.DecodeCallbacks;
import com.galvonex.euterpelib.audio.EncodeCallbacks;
import com.galvonex.euterpelib.audio.PcmEncoder;
import com.galvonex.euterpelib.media.RecordCallback;
import com.galvonex.euterpelib.util.AudioFiles;
import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录音类
 */
public class AudioRecorder{

	/**
	 * Set true when a PCM capture begins and cleared by stopRecordAudio, usually from another
	 * thread; the atomic makes the change visible to the read loop.
	 */
	private AtomicBoolean recording = new AtomicBoolean(false);

	private MediaRecorder mMediaRecorder = null;						// 录音 MediaRecorder

	/**
	 * Static, so every AudioRecorder instance shares one PCM volume reading in the range 0 to 100.
	 */
	private static int mVolume = 0;										// 用于获取音量大小

	private int mode = 3;												// 录音类型
	
	private MediaRecorderWrapper mediaHelper = new MediaRecorderWrapper();
	
	/************** Media Recorder **************/
	
	/**
	 * 开始录音接口
	 * @param mode 录音类型，3:AMR,
	 * @param filePath 录音文件路径
	 * @param fileName 录音文件名
	 * @return 启动录音是否成功
	 */
	public boolean startRecord(int mode, String filePath, String fileName){
		// Stored before branching so getVoiceLevel and stopRecord read the same mode; any value
		// other than 3 or 4 still records through MediaRecorder, and stopRecord stops it as well.
		this.mode = mode;
		
		if(mode == 3){
			return mediaHelper.recordToFile(filePath, fileName);
		}else if(mode == 4){
			// Pcm录音
			return false;
		}
		return mediaHelper.recordToFile(filePath, fileName);
	}

	/**
	 * 获取录音音量大小
	 * @return
	 */
	private int getAmplitude(){
		// Only the MediaRecorder path gives an amplitude; PCM mode returns 0 here and
		// getVoiceLevel uses getVolume instead.
		if(mode == 3){
			return mediaHelper.getMaxAmplitude();
		}
		return 0;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord(){
		// In PCM mode the wrapper is left alone; that capture ends through stopRecordAudio.
		if(mode != 4){
			mediaHelper.stopRecording();
		}
	}
	
	
	/************* Media Recorder **************/

	/************* Pcm Recorder **************/
	/**
	 * 录音流程
	 * 
	 * 	以 16000Hz 单声道 16bit 采样录音，并把读取的音频数据写入到文件中，直到调用 stopRecordAudio
	 * 
	 * @param filePath 
	 * @param fileName
	 * @param listener
	 */
	public void recordAudio(final String filePath, final String fileName,final RecordCallback listener) {
		// Set before any work so getVoiceLevel reads the PCM volume even while the file is still
		// being created.
		mode = 4;
		Logger2.log("startAudioRecoder");
		final File f = AudioFiles.createFile(filePath, fileName);
		if (f == null) {
			if (listener != null) {
				listener.onRecorded(false, "", "");
			}
			return;
		}

		Logger2.markRecordStart();

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		AudioRecord recorder = null;
		
		try {
			fos = new FileOutputStream(f);
			bos = new BufferedOutputStream(fos);
			dos = new DataOutputStream(bos);
			
			recording.set(true);
			
			int channelConfig = AudioFormat.CHANNEL_IN_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int sampleRateInHz = 16000;
			
			int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			
			// A non-positive size is an AudioRecord error code; returning inside try still runs
			// the finally block that closes the streams.
			if(bufferSizeInBytes <= 0) {
				Logger2.log("录音失败：errorCode: " + bufferSizeInBytes);
				if (listener != null) {
					listener.onRecorded(false, "", "");
				}
				return;
			}
			
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 
										sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
			
			byte[] data = new byte[bufferSizeInBytes];
			
			recorder.startRecording();
			
			Logger2.log("正在录音");
			
			int index = 0;
			// Blocks the caller for the whole recording; a negative read result is skipped and the
			// loop keeps polling.
			while(recording.get()){
				int rs = recorder.read(data, 0, bufferSizeInBytes);
				if(rs >= 0){
					// Volume is recomputed on reads 0, 4, 8 and so on to limit the cost of the sum
					// of squares.
					if((index % 4) == 0){
						updateVolume(data, rs);
					}
					// Writes only the rs bytes returned by this read.
					dos.write(data, 0, rs);
					++index;
				}
			}
			
			Logger2.log("录音完成");
			
			recorder.stop();
			recorder.release();
			
			dos.flush();
			bos.flush();
			fos.flush();
			
		}catch (Throwable t) {
			// The failure path releases the recorder and returns before markRecordEnd, so only a
			// finished capture is marked.
			if (recorder != null) {
				recorder.release();
			}
			if (listener != null) {
				listener.onRecorded(false, "", "");
			}
			return;
		}finally {
			IoUtils.closeQuietly(dos);
			IoUtils.closeQuietly(bos);
			IoUtils.closeQuietly(fos);
		}

		Logger2.markRecordEnd();
		
		boolean isSuccess = true;
		// An empty file counts as failure, for example when stop was requested before any data was
		// read.
		if((f != null ? f.length() : 0) <= 0){
			isSuccess = false;
		}
		if (!isSuccess && listener != null) {
			listener.onRecorded(false, "", "");
			return;
		}
		
		if(listener != null){
			listener.onRecorded(true, filePath, fileName);
		}
	}

	/**
	 * 更新音量
	 * 
	 * @param buffer
	 * @param len
	 */
	private void updateVolume(byte[] buffer, double len) {
		long v = 0;
		// 将 buffer 内容取出，进行平方和运算
		for (int i = 0; i < buffer.length; i += 2) {
			// Joins each byte pair into one sample, high byte times 256 plus unsigned low byte, and sums
			// the squares; this loop walks the full buffer regardless of len.
			v += ((buffer[i + 1] * 256) + (buffer[i] & 0xff)) * ((buffer[i + 1] * 256) + (buffer[i] & 0xff));
		}
		// 平方和除以数据总长度，得到音量大小。
		double mean = v / len;
		// With a mean of 500000, log10(1000000) is 6, so the stored volume is 60 before clamping
		// to 0 to 100.
		double volume = Math.log10(mean * 2);

		mVolume = (int) (10 * volume);
		if (mVolume <= 0) {
			mVolume = 0;
		}
		if (mVolume >= 100) {
			mVolume = 100;
		}
	}

	/**
	 * 获取当前音量
	 * 
	 * @return 返回 [0,100]
	 */
	private int getVolume() {
		return mVolume;
	}

	/**
	 * 获取当前音量等级
	 * @return 返回 [0,6]
	 */
	public int getVoiceLevel(){
		int amplitude = 0;
		
		if(mode == 3){
			amplitude = getAmplitude();
		}else if(mode == 4){
			amplitude = getVolume();
		}
		
		// Thirty-one slots for indices 0 to 30 that map AMR amplitude to levels 1 to 6 in uneven
		// bands.
		int[] amrLength =
			{1, 1, 1, 1, 1, 1,
			 2, 2, 2, 2, 2,
			 3, 3, 3, 3, 3, 3,
			 4, 4, 4, 4, 4,
			 5, 5, 5, 5, 
			 6, 6, 6, 6, 6};
		
		int[] pcmLength = {1, 2, 3, 4, 5, 6};
		
		int index = 0;
		if(mode == 4){
		    // PCM volume 48 or lower keeps index 0, level 1; for example 57 falls in the 56 to 59
		    // band, index 2, level 3.
		    if(amplitude > 48){
		        if(amplitude > 48 && amplitude <= 55){
		            index = 1;
		        }else if(amplitude > 55 && amplitude <= 59){
		            index = 2;
		        }else if(amplitude > 59 && amplitude <= 65){
		            index = 3;
		        }else if(amplitude > 65 && amplitude <= 70){
		            index = 4;
		        }else if(amplitude > 70){
		            index = 5;
		        }
			}
		}else if(mode == 3){
			int maxLevel = 8192;
			if(amplitude > maxLevel){
				amplitude = maxLevel;
			}
			
			// Amplitude 4096 gives 31 * 4096 / 8192 = 15, level 3; the 8192 cap would give 31, so
			// it is pulled back to 30, the last slot.
			index = 31 * amplitude / maxLevel;
			if(index == 31){
				index = 30;
			}
		}
		
		int level = 0;
		
		if(mode == 4 ){
			// A mode other than 3 or 4 leaves level at 0.
			level = pcmLength[index]; 
		}else if(mode == 3 ){
			level = amrLength[index]; 
		}
		
		return level;
	}

	/**
	 * 停止录音录制
	 */
	public void stopRecordAudio(){
		Logger2.log("stopAudioRecoder");
		// Only flips the flag; the loop in recordAudio notices it after its current read, then
		// stops the device and reports the result.
		recording.set(false);
	}

	/**
	 * 转换音频文件，结果写入 resultFile。
	 * 
	 * @param filePath
	 *            文件目录
	 * @param fileName
	 *            待转换文件名
	 * @param resultFile
	 *            转换后文件名
	 * @param listener
	 */
	public static void convertAudioFile(final String filePath, final String fileName, final String resultFile, final ConvertCallback listener) {
		File f = AudioFiles.getFile(filePath, fileName);
		if (f == null || !f.exists()) {// 文件不存在
			if (listener != null) {
				listener.onConverted(false, "", "");
			}
			Logger2.log("语音转换 失败 文件不存在。");
			return;
		}

		Logger2.log("开始转换文件");
		
		// The output path is built from filePath and resultFile; a status of 0 from the encoder is
		// success and any other value is failure.
		PcmEncoder encoder = new PcmEncoder(f, filePath + "/" + resultFile, new EncodeCallbacks.EncodeListener() {

			@Override
			public void onEncodeResult(int status) {
				if (status != 0) {
					Logger2.log("转换文件失败");
					if (listener != null) {
						listener.onConverted(false, "", "");
					}
				} else {
					Logger2.log("转换文件成功");
					if (listener != null) {
						listener.onConverted(true, filePath, resultFile);
					}
				}
			}
		});
		
		encoder.start();
		encoder.setChunkSize(640);

	}
	
	/**
	 * 把 Amr 音频文件 转换成 pcm 音频文件。
	 * 
	 * @param filePath
	 * @param amrFileName
	 * @param pcmFileName
	 * @param listener
	 */
	public static void convertAmrToPcm(final String filePath, final String amrFileName, final String pcmFileName, final ConvertCallback listener){
		final File f = AudioFiles.createFile(filePath, pcmFileName);
		
		if (f == null || !f.exists()) {// 文件创建失败
			if (listener != null) {
				listener.onConverted(false, "", "");
			}
			Logger2.log("转换Amr文件到Pcm文件失败 Pcm文件创建失败。");
			return;
		}

		Logger2.log("开始转换Amr文件到Pcm文件 " + "info: " + "filePath:" + filePath + " amrFileName:"+ amrFileName + " pcmFileName:" + pcmFileName);
		
		AmrDecoder decoder = new AmrDecoder(filePath + File.separator + amrFileName , filePath + File.separator + pcmFileName, new DecodeCallbacks.DecodeListener() {
			@Override
			public void onDecodeResult(int status) {
				if (status != 0) {
					Logger2.log("转换Amr文件到Pcm文件失败");
					if (listener != null) {
						listener.onConverted(false, "", "");
					}
					
					// Only status -1 deletes the partly written PCM file; other failure statuses
					// leave it on disk.
					if(status == -1){
						AudioFiles.deleteFile(filePath, pcmFileName);
					}
				} else {
					Logger2.log("转换Amr文件到Pcm文件成功");
					if (listener != null) {
						listener.onConverted(true, filePath, pcmFileName);
					}
				}
			}
		});
		
		// When init fails, the failure is reported and the empty PCM file is deleted.
		if(decoder.init()){
			decoder.start();
		}else{
			if (listener != null) {
				listener.onConverted(false, "", "");
			}
			AudioFiles.deleteFile(filePath, pcmFileName);
		}
	}
}
