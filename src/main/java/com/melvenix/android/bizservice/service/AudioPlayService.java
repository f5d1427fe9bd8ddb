/*
 * Singleton that plays a voice URL through one shared MediaPlayer and tells every registered
 * PlayVoiceListener when playback ends. startPlayback resets the player, sets the source, prepares
 * synchronously and starts. The completion callback dispatches PLAY_END, which notifyListener
 * turns into onCompletion.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaPlayer;
import android.os.Message;

import com.melvenix.android.bizservice.CallbackDispatcher;
import com.melvenix.android.bizservice.IPlayVoiceService;

import java.io.IOException;

public class AudioPlayService extends CallbackDispatcher<IPlayVoiceService.PlayVoiceListener, IPlayVoiceService.UpdateType> implements IPlayVoiceService {

    private static volatile AudioPlayService instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static AudioPlayService getInstance() {
        if (instance == null) {
            synchronized (AudioPlayService.class) {
                if (instance == null)
                    instance = new AudioPlayService();
            }
        }
        return instance;
    }

    private MediaPlayer mMediaPlayer;

    private AudioPlayService() {

        mMediaPlayer = new MediaPlayer();
        // 设置播放完成监听
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                dispatch(UpdateType.PLAY_END);
            }
        });
        // 设置播放异常监听
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer go on to call the completion listener, so
                // listeners also get onCompletion after a playback error.
                return false;
            }
        });
        // 设置播放信息监听
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

    }

    @Override
    protected void notifyListener(final IPlayVoiceService.PlayVoiceListener listener, final IPlayVoiceService.UpdateType uiType, Object... data) {
        switch (uiType) {
            case PLAY_END:
                listener.onCompletion();
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
    }

    /**
     * 播放指定语音
     *
     * @return 是否成功开始播放
     */
    @Override
    public boolean startPlayback(String voice_url) {
        try {
            // reset returns the player to the idle state, so setDataSource is legal whatever the
            // previous state; prepare blocks the calling thread until the source is ready. Only
            // IOException becomes false.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(voice_url);

            mMediaPlayer.prepare();
            mMediaPlayer.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void stopPlayback(String voice_url) {
        // The URL argument is not used; whatever is currently loaded is stopped.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void pausePlayback(String voice_url) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public boolean play(String voiceUrl) {
        return startPlayback(voiceUrl);
    }
}
