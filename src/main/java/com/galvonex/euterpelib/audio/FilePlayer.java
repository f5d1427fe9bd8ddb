/*
 * Plays a single audio file through an Android MediaPlayer and can route it to the earpiece.
 * Callers first pass in the file, stream type, listeners and context with startFile, then call
 * play. Play stops any current sound, reuses or rebuilds the player, and prepares it
 * asynchronously, so playback begins in the prepared listener. Completion, errors, stop and
 * release put the audio mode back to normal once an AudioManager has been fetched. Setup failures
 * reach ErrorCallback as codes: 401 when the data source cannot be set, 402 from the player's
 * error listener, and 403 on an illegal argument during setup.
 */
package com.galvonex.euterpelib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FilePlayer extends AudioBackend {
    /**
     * Created lazily by play and set back to null only by release, so it may point to a player
     * that has already been released.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Fetched from the context on each play; until then, stop and release skip the audio mode
     * reset.
     */
    private AudioManager mAudioManager = null;

    /**
     * Stays STREAM_MUSIC until startFile supplies another type; STREAM_VOICE_CALL makes play
     * switch to the earpiece.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private File file = null;

    private ErrorCallback errorCallback = null;
    /**
     * The caller's listener, called after the internal completion handler has released the player
     * and restored the audio mode.
     */
    private MediaPlayer.OnCompletionListener completionListener = null;

    private Context mContext = null;

    // 播放完成响应
    private MediaPlayer.OnCompletionListener completionHandler = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer aMediaPlayer) {
            // The player is released before the listener runs but the field stays set, so the
            // next play's reset throws and a new MediaPlayer is built.
            aMediaPlayer.release();
            // Undoes the in-call mode that play sets for earpiece playback.
            if(mAudioManager!=null){
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
            if (completionListener != null) {
                completionListener.onCompletion(aMediaPlayer);
            }
        }
    };

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // False when there is no player, or when the player throws because it is in an unusable
        // state, such as after release.
        boolean isPlaying = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (IllegalStateException e) {
            Logger2.log("播放异常：判断是否播放中 error " + e.toString());
        }

        return isPlaying;
    }

    /**
     * 停止播放
     */
    public void stop() {

        try {
            // Only a player that is actually playing is stopped and released; one still preparing
            // is left alone here.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            Logger2.log("播放异常：停止 error " + e.toString());
        }

        if(mAudioManager!=null){
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Logger2.log("播放异常：release error " + e.toString());
        }
        // Unlike stop, this releases the player whether or not it was playing, and the field is
        // cleared so the next play builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }


        mediaPlayer = null;
        if(mAudioManager!=null){
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 设置参数
     */
    @Override
    public void startFile(File _file, int _streamType, MediaPlayer.OnCompletionListener _completionListener,
            ErrorCallback _errorCallback, Context context) {
        // Only stores the settings; nothing plays until play is called.
        file = _file;
        streamType = _streamType;
        completionListener = _completionListener;
        errorCallback = _errorCallback;
        mContext = context;
    }

    /**
     * 播放
     */
    public void play() {

        Logger2.log("开始播放语音(MediaPlayer)");

        // 停止播放
        stop();

        // A missing or empty file ends play quietly after the earlier stop, with a log line and no
        // error callback.
        if (file == null) {
            Logger2.log("播放文件：error 没有可播放的文件。");
            return;
        }

        // 播放文件验证
        if (file == null || file.length() <= 0) {
            Logger2.log("播放文件：error 文件读取失败(1)。");
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                // A player in a state where reset is not allowed, such as one released on
                // completion, is dropped and replaced.
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
        }

        // 听筒流类型时切换成听筒
        if (mContext != null) {
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // Earpiece routing: speakerphone off and MODE_IN_CALL, which the completion, error, stop
        // and release paths later reset to MODE_NORMAL.
        if(streamType== AudioManager.STREAM_VOICE_CALL && mAudioManager != null){
            mAudioManager.setSpeakerphoneOn(false);//关闭扬声器
            //把运行模式调整到听筒模式上，使用手机听筒播放语音
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }

        FileInputStream inputStream = null;
        try {
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(completionHandler);

            // 设置数据源
            boolean isDataSourceSetSuccess = true;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                Logger2.log("播放文件：error 文件读取失败(2)。");
                return;
            }
            try {
                // The descriptor covers the whole file, from offset 0 to its current length.
                mediaPlayer.setDataSource(inputStream.getFD(), 0, file.length());
            } catch (IOException e) {
                Logger2.log("播放文件：setDataSource error：" + e.toString());
                isDataSourceSetSuccess = false;
            }
            if (!isDataSourceSetSuccess) {
                // 未播放成功直接退出
                if (errorCallback != null) {
                    errorCallback.onError2(401);
                }
                return;
            }

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    Logger2.log("播放文件：error 播放失败回调：" + arg0 + " " + arg1 + " " + arg2);
                    if (errorCallback != null) {
                        errorCallback.onError2(402);
                    }
                    if(mAudioManager!=null){
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion handler, which releases the player and notifies the
                    // caller's completion listener.
                    return false;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The field is checked because release may have cleared it while preparation
                    // was running.
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
            // Preparation runs in the background, so play returns before any sound starts.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Logger2.log("播放文件：error 播放失败：e:" + e.toString());

            if (errorCallback != null) {
                errorCallback.onError2(403);
                if(mAudioManager!=null){
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        } finally {
            // Runs on every exit from the try, including the early returns, so the stream is
            // closed once the descriptor has been handed to the player.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * The returned boolean is never read by this class; only the code passed in carries
     * information.
     */
    public interface ErrorCallback {

        /**
         * 播放失败回调
         */
        boolean onError2(int bizCode);
    }
}
