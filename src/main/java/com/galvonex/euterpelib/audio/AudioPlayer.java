/*
 * Lazily created singleton that sends playback to one of two backends: a MediaPlayer-based file
 * player or an AudioTrack-based raw PCM player. The setters store path, stream type, listeners and
 * Context and return the singleton so calls can be chained. They must come before playFile or
 * playPcm, which copy the stored values into the chosen backend and start it. Each play method
 * records which backend it used, and isPlaying, stop and release act only on that last-used
 * backend. It also serves as the file backend's error callback, releasing that player and passing
 * the code on to the registered listener.
 */
package com.galvonex.euterpelib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galvonex.euterpelib.util.AudioFiles;

import java.io.File;

public class AudioPlayer implements PcmPlayer.PlayerHost, FilePlayer.ErrorCallback {
    // 单例
    private static volatile AudioPlayer instance;

    // 1 表示使用 MediaPlayer, 2 表示使用 AudioTrack
    private int backendType = 1;

    private int streamType = AudioManager.STREAM_MUSIC;

    private File file = null;
    private String filePath = "";
    private MediaPlayer.OnCompletionListener completionListener = null;

    private FilePlayer filePlayer = null;
    private PcmPlayer pcmPlayer = null;

    private PlayErrorListener errorListener = null;

    private Context mContext = null;

    private AudioPlayer() {
        filePlayer = new FilePlayer();
        pcmPlayer = new PcmPlayer();
    }

    /**
     * 单例
     */
    public static AudioPlayer getInstance() {
        // The volatile field plus the second null check inside the lock keep two threads racing
        // here from each building an instance.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 设置 Context，用于获取 AudioManager 以切换扬声器和听筒
     */
    public AudioPlayer setContext(Context context) {
        mContext = context;
        // Returns the singleton rather than this; they are the same object because the constructor
        // is private and only getInstance calls it.
        return getInstance();
    }

    /**
     * 设置播放时音频流类型
     */
    public AudioPlayer setStreamType(int streamType) {
        this.streamType = streamType;
        return getInstance();
    }

    /**
     * 设置文件路径
     */
    public AudioPlayer setFilePath(String filePath) {
        this.filePath = filePath;
        return getInstance();
    }

    /**
     * 播放完成监听器
     */
    public AudioPlayer setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        return getInstance();
    }

    /**
     * 播放失败监听器
     */
    public AudioPlayer setErrorListener(PlayErrorListener listener) {
        errorListener = listener;
        return getInstance();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {

        boolean result = false;
        if (backendType == 1) {
            result = filePlayer.isPlaying();
        } else if (backendType == 2) {
            result = pcmPlayer.isPlaying();
        }
        return result;
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (backendType == 1) {
            filePlayer.stop();
        } else if (backendType == 2) {
            pcmPlayer.stop();
        }
    }

    /**
     * 销毁播放器
     */
    public void release() {
        if (backendType == 1) {
            filePlayer.release();
        } else if (backendType == 2) {
            pcmPlayer.release();
        }
    }

    /**
     * pcm 音频播放（单声道、采样率 16000Hz、16位 pcm 编码）
     */
    public void playPcm() {
        backendType = 2;
        pcmPlayer.startPath(filePath, streamType, completionListener, this);
        // 播放
        pcmPlayer.play();
    }

    /**
     * 文件音频播放
     */
    public void playFile() {
        backendType = 1;
        // The path is resolved only when no file is cached yet or the path is non-empty; with an
        // empty path and an earlier file, the earlier file is played again.
        if (file == null) {
            file = AudioFiles.getExistingFile(filePath);
        } else {
            if (!TextUtils.isEmpty(filePath)) {
                file = AudioFiles.getExistingFile(filePath);
            }
        }
        filePlayer.startFile(file, streamType, completionListener, this, mContext);
        // 播放
        filePlayer.play();
    }

    @Override
    public boolean onError2(int bizCode) {
        // Release clears the file player's MediaPlayer, so the next playFile builds a new one.
        filePlayer.release();

        PlayErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(bizCode);
        }
        // The listener's return value is ignored; false is always returned.
        return false;
    }

    public interface PlayErrorListener {

        /**
         * 播放失败回调
         */
        boolean onError(int bizCode);
    }
}
