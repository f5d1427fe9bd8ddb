/*
 * Plays chat voice messages through one ExoPlayer instance and reports progress and play state
 * back to a host screen. init builds the player, its state listener and a main-thread progress
 * runnable, and must run before the other methods. setAudioManager must also supply an
 * AudioManager before onStart, onPause or a route switch; AudioSensorManager.initSensors does
 * this. clickVoiceMessage checks permission and message fields, marks first-time messages and
 * hands off to playMessage, which plays a cached file or downloads it off the main thread first.
 * When a track ends, the listener looks for a later unplayed voice message to continue with, and
 * the nested AudioSensorManager feeds proximity readings to onProximityChanged, which swaps
 * between speaker and earpiece and holds a proximity wake lock while at the ear.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.Player;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.log.Logger2;
import com.galvonex.media.audio.state.AudioStateChecker;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 音频播放控制器
 */
public class AudioController {

    // =====================================================================
    // 字段
    // =====================================================================

    private V9LoadingDialog loadingDialog;

    /**
     * One player reused across messages; it is null before init and after release, which is why
     * most public methods check it first.
     */
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.DefaultControlDispatcher playbackDispatcher;
    private com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;
    private AudioManager audioManager;

    /**
     * Id of the message loaded in the player; playMessage compares against it to choose between
     * resuming and a fresh load, and release clears it.
     */
    private String msgId;
    /**
     * Taken from the clicked message's status before playback; playNextUnread only picks a
     * follow-up message while this is false.
     */
    private boolean isRead = false;
    /**
     * Main-looper handler and progress runnable, both created in initListener; the runnable
     * reposts itself while playback runs.
     */
    Handler handler;
    Runnable runnable;

    /**
     * Proximity wake lock, created lazily by acquireWakeLock and set back to null by
     * releaseWakeLock so the next acquire builds a fresh one.
     */
    private PowerManager.WakeLock wakeLock;
    // 0: 扬声器, 3: 听筒
    public int audioRoute = 0;

    /**
     * Message and position for a deferred seek; a position of zero means no seek is pending.
     */
    private String pendingMsgId;
    private long pendingSeekPosition = 0;

    // =====================================================================
    // Host 接口
    // =====================================================================

    public interface AudioControllerHost {
        /**
         * updateProgress is called with state 1 and zero position and duration to clear a bubble,
         * and with state 4 and live values while the progress loop runs.
         */
        void updateProgress(int state, long currentPosition, long duration, String msgId);
        void setPlayState(int state, String msgId);
        void registerSensor();
        void notifyDataSetChanged();
        Activity getActivity();
        /**
         * The list is scanned from its end back to the playing message when looking for the next
         * unplayed voice message.
         */
        List<RecMessageItem> getMessages();
        String getPublicId();
        String getGroupId();
    }

    /**
     * Must be set through init before any method that reaches the host.
     */
    private AudioControllerHost host;

    // =====================================================================
    // 公开方法
    // =====================================================================

    public void init(AudioControllerHost host) {
        // Stored first because the dialog, the player and the data source factory all need the
        // host's activity.
        this.host = host;
        loadingDialog = DialogUtils.createLoadingDialog(host.getActivity(), "");
        playbackDispatcher = new com.google.android.exoplayer2.DefaultControlDispatcher();
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(host.getActivity(), new com.google.android.exoplayer2.trackselection.DefaultTrackSelector());
        // The second argument is the user agent string the data source factory passes on.
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(host.getActivity(), "audio/mpeg");
        // Nothing plays until onStart sets play-when-ready.
        player.setPlayWhenReady(false);
        com.galvonex.euterpelib.util.Logger2.log("AudioController init = " + player);
        // Runs last because the listener and the handler need both the player and the host.
        initListener();
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Returns without playing when voice permission is missing, when status is 3, when msgType is
     * not 3, or when a meeting or the audio state blocks playback; only then is the message
     * played.
     */
    public void clickVoiceMessage(RecMessageItem msg) {
        if (!UpmPermissions.isVoiceAllowed()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_no_perm_view);
            return;
        }
        if (msg.status == 3) return;
        if (msg.msgType != 3) return;
        if (!MeetingJoinManager.getInstance().canStartNewMeeting() || !AudioStateChecker.isAudioAvailable()) {
            SafeToast.showShortToast(host.getActivity(), ResourceUtils.getString(R.string.can_not_start_voice));
            return;
        }
        // Read before status 0 is rewritten to 1 below, so a first play leaves isRead false and
        // lets playNextUnread continue to later messages.
        isRead = (msg.status == 1);
        if (msg.status == 0) {
            // As in VoicePlayHandler, the stored voice of an unplayed message is dropped first.
            MessageFileManager.deleteVoice(msg.msgId);
            // The new status is set in memory, the list redrawn and the message saved so the
            // change is kept.
            msg.status = 1;
            host.notifyDataSetChanged();
            Cache.saveMessage(host.getGroupId(), msg, "voice_bubble");
        }
        // The proximity sensor is registered before playback so route switching can react from the
        // first reading.
        host.registerSensor();
        playMessage(msg.msgId);
        AnalyticsTracker.trackEvent("message", "Voice Message_click");
    }

    /**
     * The same id as the loaded message just resumes; a different id clears the old bubble, then
     * either prepares the cached file at once or downloads it first.
     */
    public void playMessage(final String msgId) {
        if (msgId.equals(this.msgId)) {
            com.galvonex.euterpelib.util.Logger2.log("继续播放");
            onStart();
            return;
        }
        // Runs before msgId is replaced so the previous id is still available to clear its
        // progress.
        resetPlayback(this.msgId, msgId);
        this.msgId = msgId;
        final File localFile = new File(MessageFileManager.getVoicePath(this.msgId));
        if (localFile.exists()) {
            com.galvonex.euterpelib.util.Logger2.log("文件已存在 开始播放");
            // Constant-bitrate seeking is enabled so seeks and pending seeks can land in files
            // that carry no seek table.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.fromFile(localFile));
            if (player != null) {
                player.prepare(mediaSource);
                onStart();
            }
        } else {
            // The subscriber hides this dialog first, whatever the download result.
            showLoading();
            // The download runs on the computation scheduler, the result is held back 100 ms, and
            // the player is touched only on the main thread.
            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
                        @Override
                        public void subscribe(io.reactivex.ObservableEmitter<File> emitter) throws Exception {
                            try {
                                // The download uses the id captured for this request; the
                                // subscriber drops the result if another message was picked.
                                emitter.onNext(MessageFileManager.downloadVoice(host.getPublicId(), msgId));
                                emitter.onComplete();
                            } catch (Exception e) {
                                // On a download error the expected local path is emitted instead;
                                // the subscriber then finds it missing and reports failure.
                                emitter.onNext(localFile);
                                emitter.onComplete();
                            }
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .delay(100L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            hideLoading();
                            // Drops a stale result: if another message was picked during the
                            // download, this file is not played.
                            if (!msgId.equals(AudioController.this.msgId)) return;
                            if (file != null && file.exists()) {
                                com.galvonex.euterpelib.util.Logger2.log("下载成功 开始播放");
                                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.fromFile(file));
                                if (player != null) {
                                    player.prepare(mediaSource);
                                    onStart();
                                }
                            } else {
                                com.galvonex.euterpelib.util.Logger2.log("下载失败");
                                // Failure clears the bubble rather than leaving it in the playing
                                // state set by resetPlayback.
                                host.updateProgress(1, 0, 0, AudioController.this.msgId);
                            }
                        }
                    });
        }
    }

    /**
     * An idle player only gets its bubble cleared, an ended player is rewound to its default
     * position; then play-when-ready is set, the host is told playback runs and transient focus is
     * requested.
     */
    public void onStart() {
        if (playbackDispatcher == null || player == null) return;

        // Playback state 1 is idle and 4 is ended, matching the labels the listener logs.
        if (player.getPlaybackState() == 1) {
            com.galvonex.euterpelib.util.Logger2.log("STATE_IDLE");
            host.updateProgress(1, 0, 0, msgId);
        } else if (player.getPlaybackState() == 4) {
            com.galvonex.euterpelib.util.Logger2.log("重新播放");
            // 位置未指定
            playbackDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), com.google.android.exoplayer2.C.TIME_UNSET);
        }
        playbackDispatcher.dispatchSetPlayWhenReady(player, true);
        host.setPlayState(4, msgId);
        // Focus is taken on the ring stream with transient gain and given back in onPause,
        // switchToSpeaker and release.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void onPause() {
        if (playbackDispatcher == null || player == null) return;
        playbackDispatcher.dispatchSetPlayWhenReady(player, false);
        host.setPlayState(6, msgId);
        audioManager.abandonAudioFocus(null);
        com.galvonex.euterpelib.util.Logger2.log("AudioController onPause = " + player);
    }

    public String getPlayingMsgId() {
        return msgId;
    }

    /**
     * The progress runnable is removed first; the listener posts it again when the player next
     * reports the ready state with play-when-ready set.
     */
    public void seekTo(long pos) {
        if (handler == null || playbackDispatcher == null || player == null) return;
        handler.removeCallbacks(runnable);
        player.seekTo(pos);
        playbackDispatcher.dispatchSetPlayWhenReady(player, true);
    }

    /**
     * Rewinds to the start and resumes; the earpiece switch uses this so the message is heard from
     * the beginning.
     */
    public void replay() {
        if (player != null) {
            player.seekTo(0);
            onStart();
        }
    }

    /**
     * Clears the old bubble's progress and marks the new one playing before loading starts; oldMsg
     * is null on the first play.
     */
    public void resetPlayback(String oldMsg, String newMsg) {
        host.updateProgress(1, 0, 0, oldMsg);
        host.setPlayState(4, newMsg);
    }

    /**
     * True only with a player, play-when-ready set and a state that is neither idle (1) nor ended
     * (4); buffering counts as playing.
     */
    public boolean isPlaying() {
        int state = player == null ? 1 : player.getPlaybackState();
        return !(player == null || !player.getPlayWhenReady() || state == 1 || state == 4);
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * After this the player is null, so the guarded methods do nothing and init must run again
     * before anything can play.
     */
    public void release() {
        com.galvonex.euterpelib.util.Logger2.log("AudioController release = " + player);
        // Cleared so a later playMessage for the same id loads the file again instead of resuming
        // a released player.
        msgId = null;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        releaseWakeLock();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void setAudioRoute(int route) {
        this.audioRoute = route;
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    /**
     * Refreshes only when the host activity is alive, is a ChatActivity and FoldUtils reports a
     * chat context.
     */
    public void notifyChatFragment(String mid) {
        if (!isHostAlive()) return;
        if (host.getActivity() instanceof ChatActivity && FoldUtils.isChatContext(host.getActivity())) {
            ChatFragment fragment = FoldJumpUtils.getChatFragment(host.getActivity());
            if (fragment != null) {
                fragment.refreshMessage(mid);
            }
        }
    }

    public void showLoading() {
        // Skipped for a finishing activity and posted to the UI thread; the isShowing check keeps
        // one dialog open.
        if (host == null || host.getActivity() == null || host.getActivity().isFinishing()) return;
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        // Unlike showLoading, still runs while the activity is finishing so an open dialog gets
        // dismissed.
        if (host == null || host.getActivity() == null) return;
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only stored here; the listener applies it when that message next becomes ready with
     * play-when-ready set, then clears both fields.
     */
    public void setPendingSeek(String msgId, long position) {
        this.pendingMsgId = msgId;
        this.pendingSeekPosition = position;
    }

    // =====================================================================
    // 内部方法
    // =====================================================================

    private boolean isHostAlive() {
        if (host == null) return false;
        if (host.getActivity() == null || host.getActivity().isFinishing()) return false;
        return true;
    }

    /**
     * The flag picks one usage and content-type pair for the speaker and another for the earpiece.
     */
    private void applyAudioAttributes(boolean isSpeaker) {
        if (player == null) return;
        player.setAudioAttributes(new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                .setUsage(isSpeaker ? 1 : 2)
                .setContentType(!isSpeaker ? 1 : 0)
                .build());
    }

    /**
     * Walks from the newest end back to the playing message and keeps the last match, which is the
     * earliest status-0 voice message after it. Example: [A(playing), B(0), C(0)] scans C, then B,
     * then stops at A, picking B. With no match, or with isRead set, the route falls back to the
     * speaker.
     */
    private void playNextUnread() {
        List<RecMessageItem> msgs = host.getMessages();
        if (msgs == null) return;
        RecMessageItem next = null;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            RecMessageItem msg = msgs.get(i);
            if (msg.msgId.equals(msgId)) {
                break;
            }
            if (!isRead && msg.msgType == 3 && msg.status == 0) {
                next = msg;
            }
        }
        if (next != null && next.msgType == 3) {
            clickVoiceMessage(next);
        } else {
            switchToSpeaker();
        }
    }

    // =====================================================================
    // 初始化
    // =====================================================================

    private void initListener() {
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
                com.galvonex.euterpelib.util.Logger2.log(": onPlayerError = " + error.toString());
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                switch (playbackState) {
                    case 1:
                        com.galvonex.euterpelib.util.Logger2.log(": STATE_IDLE;  playWhenReady = " + playWhenReady);
                        break;
                    case 2:
                        com.galvonex.euterpelib.util.Logger2.log(": STATE_BUFFERING;  playWhenReady = " + playWhenReady);
                        break;
                    case 3:
                        com.galvonex.euterpelib.util.Logger2.log(": STATE_READY;  playWhenReady = " + playWhenReady);
                        if (playWhenReady) {
                            // A pending seek fires once and only for the message it was set for.
                            if (pendingSeekPosition != 0 && msgId.equals(pendingMsgId)) {
                                player.seekTo(pendingSeekPosition);
                                pendingSeekPosition = 0;
                                pendingMsgId = null;
                            }
                            // Starts the progress loop shortly after becoming ready; pausing while
                            // ready removes it again.
                            handler.postDelayed(runnable, 10);
                        } else {
                            handler.removeCallbacks(runnable);
                        }
                        break;
                    case 4:
                        com.galvonex.euterpelib.util.Logger2.log(": STATE_ENDED;  playWhenReady = " + playWhenReady);
                        handler.removeCallbacks(runnable);
                        // On end the bubble is reset, then the next unplayed voice message, if
                        // any, is started.
                        host.updateProgress(1, 0, 0, msgId);
                        playNextUnread();
                        break;
                }
            }
        });

        // Bound to the main looper so the runnable can update the host's views.
        handler = new Handler(host.getActivity().getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each run stops on idle or ended, reposts itself every 32 ms while ready and
                // playing, and otherwise reports the pause once and stops.
                int playbackState = player == null ? 1 : player.getPlaybackState();
                if (playbackState == 1 || playbackState == 4) {
                    com.galvonex.euterpelib.util.Logger2.log("播放完结 msgId = " + msgId);
                    host.updateProgress(1, 0, 0, msgId);
                    return;
                }
                if (player.getPlayWhenReady() && playbackState == 3) {
                    // Duration is C.TIME_UNSET, a negative value, until known, so nothing is
                    // reported then; durations at or above the upper bound are skipped as well.
                    if (getDuration() > 0 && getDuration() < 214748364L) {
                        host.updateProgress(4, getCurrentPosition(), getDuration(), msgId);
                    }
                    handler.postDelayed(runnable, 32L);
                } else {
                    com.galvonex.euterpelib.util.Logger2.log("暂停 msgId = " + msgId);
                    host.setPlayState(6, msgId);
                }
            }
        };
    }

    // =====================================================================
    // 传感器与听筒模式
    // =====================================================================

    public void onProximityChanged(Sensor proximitySensor, SensorEvent event) {
        // Ignored unless playing. A reading at the sensor's maximum range means nothing is near
        // and switches to speaker; a nearer reading moves to the earpiece, restarts the message,
        // turns speakerphone off and holds the wake lock. The route checks stop repeated readings
        // from restarting playback.
        if (!isPlaying()) return;
        float distance = event.values[0];
        if (distance >= proximitySensor.getMaximumRange()) {
            if (getAudioRoute() == 0) return;
            switchToSpeaker();
        } else {
            if (getAudioRoute() == 3) return;
            setAudioRoute(3);
            replay();
            setSpeakerOn(false);
            acquireWakeLock();
        }
    }

    private void setSpeakerOn(Boolean on) {
        // Does nothing while a wired or Bluetooth output is present; otherwise updates both the
        // player's attributes and the system speakerphone flag.
        if (AudioSensorManager.hasHeadset(audioManager)) return;
        applyAudioAttributes(on);
        AudioManager adm = (AudioManager) host.getActivity().getSystemService(Context.AUDIO_SERVICE);
        adm.setSpeakerphoneOn(on);
    }

    private void switchToSpeaker() {
        // Also gives up the wake lock and audio focus, ending the at-ear state.
        setAudioRoute(0);
        setSpeakerOn(true);
        releaseWakeLock();
        audioManager.abandonAudioFocus(null);
    }

    private void acquireWakeLock() {
        // Only on Lollipop and later; the lock carries a 10-minute timeout (10 × 60 × 1000 ms) so
        // it lapses even if releaseWakeLock is never reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) host.getActivity().getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.melvenix.client:AudioController");
            }
            wakeLock.acquire(10 * 60 * 1000L);
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // Reference counting is turned off so one release frees the lock however many times
            // acquire ran during this at-ear stretch.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    // =====================================================================
    // 内部类：AudioSensorManager
    // =====================================================================

    public static class AudioSensorManager {

        /**
         * initSensors must run before registering or unregistering, and it also hands the
         * controller its AudioManager.
         */
        private final Context context;
        private final AudioController audioController;
        private SensorManager sensorManager;
        private Sensor proximitySensor;
        private AudioManager mAudioManager;
        /**
         * Makes register and unregister repeatable without double calls, and lets the listener
         * ignore events that arrive after unregistering.
         */
        private boolean registered;

        public AudioSensorManager(Context context, AudioController audioController) {
            this.context = context;
            this.audioController = audioController;
        }

        public void initSensors() {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            audioController.setAudioManager(mAudioManager);
        }

        public void registerSensor() {
            if (!registered) {
                Logger2.info("AudioController.AudioSensorManager", "register sensor");
                sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                registered = true;
            }
        }

        public void unregisterSensor() {
            if (registered) {
                Logger2.info("AudioController.AudioSensorManager", "unregister sensor");
                sensorManager.unregisterListener(sensorListener);
                registered = false;
            }
        }

        private boolean isHeadsetOn() {
            return hasHeadset(mAudioManager);
        }

        private static boolean hasHeadset(AudioManager audioManager) {
            // A null manager counts as no headset. From Android M all devices are scanned for
            // wired headphones, wired headset, Bluetooth A2DP or SCO; older versions ask the
            // AudioManager flags instead.
            if (audioManager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
                for (AudioDeviceInfo info : devices) {
                    if (info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                            || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        return true;
                    }
                }
            } else {
                return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
            }
            return false;
        }

        private final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Readings are dropped while a headset is connected, so the current route stays as
                // it is.
                if (!isHeadsetOn() && registered) {
                    audioController.onProximityChanged(proximitySensor, event);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // ignored
            }
        };
    }
}
