/*
 * Streams a headerless PCM file to an AudioTrack on a background AsyncTask, assuming 16 kHz mono
 * 16-bit samples. startPath stores the path, stream type, completion listener and host; play
 * cancels any running task and launches a new one with the stored path. The task reads the file in
 * chunks of the minimum AudioTrack buffer size and writes each chunk until the stream reports
 * nothing available or the task is cancelled, then releases the track, closes the file and calls
 * the completion listener. stop and release do the same thing: cancel the task and drop it.
 */
package com.galvonex.euterpelib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.Logger2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * 使用 AudioTrack 播放 pcm 音频文件
 */
public class PcmPlayer extends AudioBackend {

    /**
     * Only one task is tracked; play cancels the previous one before replacing it.
     */
    private PcmPlayTask playTask = null;
    private String filePath = null;
    private int streamType = AudioManager.STREAM_MUSIC;
    private PlayerHost host = null;
    private MediaPlayer.OnCompletionListener completionListener = null;

    /**
     * 停止播放
     */
    public void stop() {
        if (playTask != null && !playTask.isCancelled()) {
            // Cancelling sets the flag the read loop checks, so writing ends at the next pass of
            // the loop.
            playTask.cancel(true);
        }
        // Cleared even when cancellation was already requested, so isPlaying reports false right
        // away.
        playTask = null;
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (playTask != null && !playTask.isCancelled()) {
            playTask.cancel(true);
        }
        playTask = null;
    }

    @Override
    public void startPath(String filePath, int streamType, MediaPlayer.OnCompletionListener listener,
            PlayerHost host) {
        this.filePath = filePath;
        this.streamType = streamType;
        completionListener = listener;
        this.host = host;
    }

    /**
     * 播放
     */
    public void play() {
        stop();

        Logger2.log("audiotrack 语音参数：" + "FilePath: " + filePath);
        playTask = new PcmPlayTask();
        // The path goes in as the task argument, so a later startPath does not change the file of
        // a task already running.
        playTask.execute(filePath);
    }

    public boolean isPlaying() {
        // True from execute until the task finishes; a task dropped by stop counts as not playing
        // at once.
        return playTask != null && playTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 播放 PCM 音频流
     */
    private class PcmPlayTask extends AsyncTask<String, Integer, Void> {

        /**
         * Held as fields rather than locals so onCancelled can also release the track and close
         * the stream.
         */
        AudioTrack audioTrack = null;
        DataInputStream inputStream = null;

        @Override
        protected Void doInBackground(String... filePathArray) {

            // A null argument array or empty path ends the task before any AudioTrack exists and
            // without calling the completion listener.
            if (filePathArray == null) {
                Logger2.log("audiorack 播放异常：播放目录为空（必须要有文件路径）");
                return null;
            }
            String filePath = filePathArray[0];

            if (TextUtils.isEmpty(filePath)) {
                Logger2.log("audiorack 播放异常：播放目录为空（必须要以文件路径方式传入）");
                return null;
            }

            // 缓冲区大小
            int bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // 缓冲区
            byte[] buffer = new byte[bufferSize];

            audioTrack = null;
            inputStream = null;
            try {
                //创建DataInputStream对象
                inputStream = new DataInputStream(
                        new BufferedInputStream(new FileInputStream(filePath)));
                // Rate, channel mask and encoding match those given to getMinBufferSize; no header
                // is parsed, so the file must already be in this format.
                audioTrack = new AudioTrack(streamType, 16000,   //指定播放采样率、通道模式、数据格式
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                        AudioTrack.MODE_STREAM);
                //开始播放
                audioTrack.play();

                // Each pass checks cancellation first, then ends when available() reports no bytes
                // left to read.
                while (!isCancelled()) {

                    // 判断有没有播放资源
                    if (inputStream.available() <= 0) {
                        break;
                    }

                    // 读取
                    int readSize = inputStream.read(buffer);
                    // A read of -1 at end of stream equals AudioTrack.ERROR, so it is skipped
                    // instead of being passed to write, and the available() check then ends the
                    // loop.
                    if (readSize == AudioTrack.ERROR_INVALID_OPERATION || readSize
                            == AudioTrack.ERROR_BAD_VALUE || readSize == AudioTrack.ERROR) {
                        continue;
                    }

                    // 播放
                    audioTrack.write(buffer, 0, readSize);
                }
            } catch (Exception e) {
                // A failure opening the file, creating the track or writing only gets logged; the
                // finally block still calls the completion listener.
                Logger2.log("audiotrack 播放异常：error：" + e.toString());
                e.printStackTrace();
            } finally {
                // IllegalStateException from these calls is caught and ignored so cleanup still
                // reaches closing the stream.
                try {
                    if (audioTrack != null) {
                        audioTrack.release();
                        audioTrack.stop();
                        audioTrack = null;
                    }
                } catch (IllegalStateException e) {
                }
                IoUtils.closeQuietly(inputStream);

                // Runs on the worker thread and passes null instead of a MediaPlayer, after a
                // normal end, an error or a cancellation alike.
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            Logger2.log("audiotrack 开始播放语音(AudioTrack)");
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger2.log("audiotrack 结束播放语音 onPostExecute");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onCancelled() {

            // Runs on the main thread once a cancelled task ends, with the same null-checked,
            // exception-tolerant cleanup as the worker's finally block.
            try {
                if (audioTrack != null) {
                    audioTrack.release();
                    audioTrack.stop();
                    audioTrack = null;
                }
            } catch (IllegalStateException e) {
            }
            IoUtils.closeQuietly(inputStream);

            Logger2.log("audiotrack 结束播放语音 onCancelled");
        }
    }

    /**
     * Has no methods; AudioPlayer implements it and passes itself to startPath.
     */
    public interface PlayerHost {
    }
}
