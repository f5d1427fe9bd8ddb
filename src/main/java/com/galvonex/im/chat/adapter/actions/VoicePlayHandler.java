/*
 * Plays voice messages when their bubbles are tapped and reacts to VoicePlayer's callbacks for
 * that playback. A tap goes through onClick to playItem, which saves the item, requests audio
 * focus and calls VoicePlayer.play. The player then reports back through onPlayStart, which sets
 * playingItem; onSendStart and onSendSuccess, which show a loading dialog and replay after a
 * delay; onPlayerReady, which routes audio and takes a wake lock; and onCompletion, onCancel or
 * onError. The callbacks share playingItem, stopped and isRead, and each callback that reads
 * playingItem needs onPlayStart to have run first.
 */
package com.galvonex.im.chat.adapter.actions;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VoicePlayHandler implements View.OnClickListener, VoicePlayer.PlaybackCallback {
    /**
     * Session key under which played voice items are saved with Cache.saveMessage.
     */
    public String sessionId;
    private String publicId;
    private ChatAdapterHost host;
    private V9LoadingDialog loadingDialog;
    /**
     * Set by onPlayStart; the callbacks that follow dereference it without a null check.
     */
    private RecMessageItem playingItem = null;
    /**
     * Whether the tapped item already had status 1; when it did, playNextUnread picks nothing
     * further.
     */
    private boolean isRead = false;
    /**
     * Set by onCancel so a later onCompletion skips its release and auto-advance; cleared again in
     * onPlayerReady.
     */
    private boolean stopped = false;

    public VoicePlayHandler(String publicId, String sessionId, ChatAdapterHost host) {
        this.sessionId = sessionId;
        this.publicId = publicId;
        this.host = host;
        // The loading dialog is created once here, so host.mActivity must already be set.
        this.loadingDialog = DialogUtils.createLoadingDialog(this.host.mActivity, "");
    }

    @Override
    public void onPlayStart(RecMessageItem item) {
        playingItem = item;
    }

    /**
     * Posts to the UI thread because this is also called from the delayed Rx subscriber and from
     * player callbacks.
     */
    public void dismissLoading() {
        if (host != null && host.mActivity != null) {
            host.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Waits delayMs, then closes the loading dialog and, when goToNextUnread is true, sets
     * playingItem back to status 1 and plays it again; onSendSuccess calls this with 300 ms and
     * true.
     */
    private void markReadAfterDelay(long delayMs, boolean goToNextUnread) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).delay(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        if (goToNextUnread) {
                            playingItem.status = 1;
                            playItem(playingItem);
                            host.adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Only status 4 is reset to 1; other statuses are left unchanged.
     */
    private void resetPlayedStatus() {
        if (playingItem.status == 4) {
            playingItem.status = 1;
        }
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public void onCancel() {
        // The flag is set before the wake lock is released and audio is reset, so a completion
        // that follows is ignored.
        stopped = true;
        ((MelvenixApplication) host.mActivity.getApplication()).releaseWakeLock();
        routeToSpeaker();
        VoicePlayer.clear();
        resetPlayedStatus();
    }

    @Override
    public void onClick(View view) {
        dismissLoading();
        RecMessageItem item = (RecMessageItem) view.getTag();
        // Taps on items with status 3 or 5, or with a msgType other than 3, do nothing.
        if (item.status == 3
                || item.status == 5) {
            return;
        }
        if (item.msgType != 3) {
            return;
        }
        // Recorded before playItem, because playItem sets status 1 on every item it plays.
        isRead = item.status == 1;
        playItem(item);
    }

    private void playItem(RecMessageItem item) {
        if (item.status == 3) {
            return;
        }
        // For status 0, the stored voice file for this msgId is deleted before playback.
        if (item.status == 0) {
            MessageFileManager.deleteVoice(item.msgId);
        }
        item.status = 1;
        host.adapter.notifyDataSetChanged();
        // The status change is persisted before playback starts; the focus requested here is
        // abandoned by playNextUnread when nothing follows.
        Cache.saveMessage(sessionId, item, "voice_bubble");
        VoicePlayer.AudioFocusHelper.getInstance(host.mActivity).requestFocus();
        VoicePlayer.play(item, this, host.mActivity, false);
    }

    private void playNextUnread() {
        routeToSpeaker();
        VoicePlayer.clear();
        resetPlayedStatus();

        if (host.adapter.mMessages == null) {
            return;
        }
        RecMessageItem next = null;
        // Scans from the end of the list back to the playing item and stops on reaching it; each
        // match overwrites next, so the match closest after the playing item wins. For [A playing,
        // B, C] with B and C unread voice items (msgType 3, status 0), C is seen first, then B,
        // then A ends the loop and B plays. If the playing item is absent, the whole list is
        // scanned.
        for (int i = host.adapter.mMessages.size() - 1; i >= 0; i--) {
            RecMessageItem item = host.adapter.mMessages.get(i);
            if (item.msgId.equals(playingItem.msgId)) break;
            if (!isRead) {
                if (item.msgType == 3 &&
                        item.status == 0) {
                    next = item;
                }
            }
        }

        if (next != null && next.msgType == 3) {
            playItem(next);
        } else {
            VoicePlayer.AudioFocusHelper.getInstance(host.mActivity).abandonFocus();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Skipped after onCancel; otherwise the item is marked 1, the list is refreshed and
        // playback moves on to the next unread voice item.
        if (!stopped) {
            ((MelvenixApplication) host.mActivity.getApplication()).releaseWakeLock();
            playingItem.status = 1;
            host.adapter.notifyDataSetChanged();
            playNextUnread();
        }
    }

    @Override
    public void onSendStart() {
        // Status 2 is shown with the loading dialog until onSendSuccess or onError dismisses it.
        playingItem.status = 2;
        if (host != null && host.mActivity != null && !host.mActivity.isFinishing()) {
            host.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    host.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onSendSuccess() {
        markReadAfterDelay(300, true);
    }

    @Override
    public void onError() {
        dismissLoading();
        routeToSpeaker();
        Cache.saveMessage(sessionId, playingItem, "voice_bubble");
        host.adapter.notifyDataSetChanged();
        VoicePlayer.clear();
    }

    /**
     * Switches to the loudspeaker and the music stream only when Cache.isUseHeadphone() is true
     * and no Bluetooth A2DP, wired headset or speakerphone is active; otherwise it changes
     * nothing.
     */
    private void routeToSpeaker() {
        AudioManager audioManager = (AudioManager) ResourceUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Cache.isUseHeadphone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && !audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            host.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * When Cache.isUseHeadphone() is true and no headset is connected, this flips the route:
     * speaker on becomes earpiece with in-call mode and the voice-call stream, and speaker off
     * becomes speaker with the music stream. In every other case the speaker is turned on.
     */
    private void toggleSpeakerRoute() {
        AudioManager audioManager = (AudioManager) ResourceUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Cache.isUseHeadphone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn()) {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                host.mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                audioManager.setSpeakerphoneOn(true);
                host.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        } else {
            audioManager.setSpeakerphoneOn(true);
            host.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onPlayerReady(MediaPlayer mediaPlayer) {
        // Clears stopped so this playback's completion is handled, routes audio, marks the item 4
        // and takes the wake lock that onCompletion or onCancel releases.
        stopped = false;
        toggleSpeakerRoute();
        playingItem.status = 4;
        host.adapter.notifyDataSetChanged();
        ((MelvenixApplication) host.mActivity.getApplication()).acquireWakeLock();
    }
}
