/*
 * Bottom-anchored dialog that records audio, lets the user listen to or trim the take on a
 * scrollable waveform, then encodes it to AMR and hands the result to a RecordEditerListener. A
 * single state field, set only through updateUiForState, chooses which of the two layouts and
 * which buttons show, and every click and back press branches on it. Recording runs through
 * AudioRecorder while a CountDownTimer tracks elapsed milliseconds. Preview and edit decode the
 * temporary WAV into a SoundFile on a background thread, and a Handler passes the result to the UI
 * thread for the waveform, markers and SoundPlayer. setMaxDuration also calls show(), so path and
 * listener are set before it.
 */
package com.melvenix.android.recordediter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.recordediter.recorder.AudioFormatConfig;
import com.melvenix.android.recordediter.recorder.AudioRecorder;
import com.melvenix.android.recordediter.recorder.PcmSource;
import com.melvenix.android.recordediter.recorder.RecorderConfig;
import com.melvenix.android.recordediter.recorder.RecordedChunk;
import com.melvenix.android.recordediter.ringdroid.MarkerView;
import com.melvenix.android.recordediter.ringdroid.SoundFile;
import com.melvenix.android.recordediter.ringdroid.SoundPlayer;
import com.melvenix.android.recordediter.ringdroid.WaveformView;
import com.melvenix.android.recordediter.view.WaveView;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.alnedex.im.R;
import com.galvonex.euterpelib.audio.EncodeCallbacks;
import com.galvonex.euterpelib.audio.PcmEncoder;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookDialog;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;

/**
 * description: 录音对话框类
 */

public class RecordEditerDialog extends HookDialog implements View.OnClickListener, MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * Screen states. In PLAY the preview is sounding and the button shows stop; PLAY_PLAYING is
     * the preview screen with playback paused. EDITER and EDITER_PLAYING are the trim screen,
     * paused and playing.
     */
    private static final int IDLE = 0;
    private static final int RECORDING = 1;
    private static final int RECORDED = 2;
    private static final int PLAY = 3;
    private static final int PLAY_PLAYING = 4;
    private static final int EDITER = 5;
    private static final int EDITER_PLAYING = 6;

    private static final String WAV = "wav";
    private static final String AMR = "amr";

    /**
     * Recording limit, 60 000 ms unless setMaxDuration accepts another value. The timer counts
     * down from it and startRecording refuses once mRecordedMs reaches it.
     */
    private long mMaxDurationMs = 60 * 1000;
    /**
     * Elapsed recording time in ms. The timer sets it while recording and cutAudio sets it after a
     * trim. getTimeText shows it, and saveAudio checks it and reports it.
     */
    private long mRecordedMs;

    private TextView mTitleView;
    private Button mCancelButton;
    private Button mSendButton;

    private RecordEditerListener mRecordListener = null;

    private ImageView mRecordStartButton;
    private ImageView mRecordCutButton;
    private ImageView mAudioCutButton;
    private ImageView mAudioPlayButton;

    //录音、预览/编辑布局
    private LinearLayout mRecordLayout;
    private LinearLayout mAudioLayout;

    private LinearLayout mRecordResetLayout;
    private LinearLayout mRecordListenLayout;
    private LinearLayout mAudioResetLayout;
    private LinearLayout mCutBackLayout;

    private TextView mRecordTimeText;
    private TextView mRecordMaxText;
    private TextView mRecordHintText;
    private TextView mAudioTimeText;
    private TextView mCutHintText;
    private TextView mAudioHintText;
    private WaveView mWaveView;

    private AudioRecorder mRecorder;
    private CountDownTimer mTimer;

    /**
     * Changed only by updateUiForState, which stores the state after adjusting the views.
     */
    private int state = IDLE;
    /**
     * Folder for every file this dialog creates. setPath must run before recording starts, because
     * createRecorder builds the record and temp file paths from it.
     */
    private String path = CommonConstants2.getBaseUrl(); // 保存路径

    private File mRecordFile; // 录音文件（.wav）
    private File mTempWavFile; // 临时录音文件（.wav）
    private File mTempPcmFile; // 临时Pcm文件（.pcm）
    private File mAmrFile; // 最终压缩的amr文件（.amr）

    private WaveformView mWaveformView;
    private MarkerView mStartMarker;
    private MarkerView mEndMarker;

    private String mAudioInfo = "";
    private SoundPlayer mPlayer;
    private boolean mPlaying;
    private SoundFile mSoundFile;
    private boolean mTouching;
    private Thread mLoadThread;
    private Thread mCropThread;
    /**
     * mStartPos, mEndPos and mMaxPos are waveform pixels at zoom level 0. mPlayStartPos and
     * mPlayEndPos are milliseconds. mOffset is the current scroll in pixels, and mTargetOffset is
     * where updateWaveform eases the scroll toward.
     */
    private int mStartPos;
    private int mEndPos;
    private int mPlayStartPos;
    private int mPlayEndPos;
    private float mTouchX;
    private int mStartOffset;
    private int mOffset;
    private int mTargetOffset;
    private int mWidth;
    /**
     * Fling speed that updateWaveform converts into scroll steps and reduces by 80 on each call
     * until it reaches zero.
     */
    private int mFlingVelocity;
    private int mMaxPos;

    private ProgressDialog mProgressDialog;

    private int mStartMarkerStartPos;
    private int mEndMarkerStartPos;
    private long mTouchDownTime;
    /**
     * Horizontal shift of the markers, 30 dp converted to pixels in onCreate. At density 2.0 that
     * is 60 px.
     */
    private int mStartMarkerOffsetX;
    private int mEndMarkerOffsetX;

    private int mStartMarkerMarginTop;
    private int mEndMarkerMarginBottom;

    private float mDensity; // 屏幕密度

    /**
     * True while a marker is being nudged. onWaveformMeasured skips its offset-driven refresh
     * during that time.
     */
    private boolean mMarkerMoving;
    private boolean mStartMarkerVisible;
    private boolean mEndMarkerVisible;

    private Context mContext;

    /**
     * The context must be an Activity, because onCreate casts it to one to read the display
     * metrics.
     */
    public RecordEditerDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_record_editer);

        setupWindow();

        // The density converts the 30 dp marker shift to pixels and is also passed to the waveform
        // view when audio loads.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        mStartMarkerOffsetX = (int) (mDensity * 30);
        mEndMarkerOffsetX = (int) (mDensity * 30);
        mStartMarkerMarginTop = 0;
        mEndMarkerMarginBottom = 0;
        // The Handler is bound to the thread running onCreate, the UI thread. The load and crop
        // threads post their view updates through it, and it must exist before any of them start.
        mHandler = new Handler();

        mCancelButton = (Button) findViewById(R.id.btn_cancle);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mSendButton = (Button) findViewById(R.id.btn_send);
        mCancelButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        mRecordLayout = (LinearLayout) findViewById(R.id.ll_record);

        mWaveView = (WaveView) findViewById(R.id.wave_record_view);
        mRecordTimeText = (TextView) findViewById(R.id.tv_record_time);
        mRecordCutButton = (ImageView) findViewById(R.id.iv_record_cut);
        mRecordCutButton.setOnClickListener(this);
        mRecordMaxText = (TextView) findViewById(R.id.tv_record_max);
        mRecordHintText = (TextView) findViewById(R.id.tv_record_hint);

        mRecordStartButton = (ImageView) findViewById(R.id.iv_record_start);
        mRecordStartButton.setOnClickListener(this);
        mRecordResetLayout = (LinearLayout) findViewById(R.id.ll_record_reset);
        mRecordListenLayout = (LinearLayout) findViewById(R.id.ll_record_listen);
        findViewById(R.id.iv_record_reset).setOnClickListener(this);
        findViewById(R.id.iv_record_listen).setOnClickListener(this);

        mAudioLayout = (LinearLayout) findViewById(R.id.ll_audio);

        mWaveformView = (WaveformView) findViewById(R.id.wave_audio_view);
        mWaveformView.setListener(this);

        // The start marker starts hidden and flagged invisible. The end marker starts visible but
        // is made invisible or visible by the preview and edit states.
        mStartMarker = (MarkerView) findViewById(R.id.startmarker);
        mStartMarker.setListener(this);
        mStartMarker.setAlpha(1.0f);
        mStartMarker.setFocusable(false);
        mStartMarker.setFocusableInTouchMode(false);
        mStartMarker.setVisibility(View.GONE);
        mStartMarkerVisible = false;

        mEndMarker = (MarkerView) findViewById(R.id.endmarker);
        mEndMarker.setListener(this);
        mEndMarker.setAlpha(1.0f);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mEndMarkerVisible = true;

        mAudioTimeText = (TextView) findViewById(R.id.tv_audio_time);
        mCutHintText = (TextView) findViewById(R.id.tv_cut_hint);
        mAudioHintText = (TextView) findViewById(R.id.tv_audio_hint);

        mAudioPlayButton = (ImageView) findViewById(R.id.iv_audio_play);
        mAudioPlayButton.setOnClickListener(this);
        mAudioResetLayout = (LinearLayout) findViewById(R.id.ll_audio_reset);
        mCutBackLayout = (LinearLayout) findViewById(R.id.ll_cut_back);
        mAudioCutButton = (ImageView) findViewById(R.id.iv_audio_cut);
        findViewById(R.id.iv_audio_reset).setOnClickListener(this);
        findViewById(R.id.iv_cut_back).setOnClickListener(this);
        mAudioCutButton.setOnClickListener(this);
        // Every screen change goes through updateUiForState, which also records the state.
        updateUiForState(IDLE);
    }

    @Override
    public void onClick(View v) {
        // Each case reads state before acting. Actions that leave the record screen first call
        // pauseRecording so the timer and recorder stop and state becomes RECORDED.
        switch (v.getId()) {
            case R.id.btn_cancle:
                onBackPressed();
                break;
            case R.id.btn_send:
                if (state != RECORDED) {
                    pauseRecording();
                }
                saveAudio();
                break;
            case R.id.iv_record_start:
                // The same button starts a new take from IDLE, resumes from RECORDED, and pauses
                // while RECORDING.
                if (state == RECORDING) {
                    pauseRecording();
                } else {
                    startRecording(); // 开始录音
                }
                break;
            case R.id.iv_record_listen:
                if (state != RECORDED) {
                    pauseRecording();
                }
                // Opens the preview with the full range selected and playback paused
                // (PLAY_PLAYING).
                loadAudioFile(PLAY_PLAYING); // 转换并预览
                break;
            case R.id.iv_record_reset:
                reset();
                break;
            case R.id.iv_record_cut:
                if (state != RECORDED) {
                    pauseRecording();
                }
                // Opens the trim screen, where setCutRange moves the end marker 3 s before the
                // end.
                loadAudioFile(EDITER); // 转换并剪辑
                break;
            case R.id.iv_audio_play:
                // In PLAY_PLAYING, playback starts at the start marker. In PLAY, startPlayback
                // sees mPlaying and pauses. In EDITER, playback starts at the end marker, so the
                // range from the end marker to the end of the waveform is played.
                if (state == PLAY_PLAYING) {
                    startPlayback(mStartPos);
                } else {
                    startPlayback(mEndPos);
                }
                break;
            case R.id.iv_audio_reset:
                reset();
                break;
            case R.id.iv_cut_back:
                pausePlayback();
                updateUiForState(RECORDED); // 切换到录音界面
                break;
            case R.id.iv_audio_cut:
                // From preview, the first tap switches to the trim screen with a shortened range.
                // On the trim screen, the tap asks to confirm the cut.
                if (state == PLAY || state == PLAY_PLAYING) {
                    pausePlayback();
                    setCutRange(false);
                    updateUiForState(EDITER);
                } else {
                    pausePlayback();
                    cutAudio();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog only from IDLE or after confirmation in RECORDED, and both routes
        // report onRecordFail. During recording it is refused. From preview or trim it returns to
        // the record screen.
        if (state == IDLE) {
            if (null != mRecordListener) {
                mRecordListener.onRecordFail("用户手动取消");
            }
            super.onBackPressed();
        } else if (state == RECORDING) {
            SafeToast.showShortToast(mContext, "请先暂停录音！");
        } else if (state == RECORDED) {
            DialogUtils.createNormalDialogForContext(mContext, null, "取消将不保存该段录音，是否确认离开？",
                    "取消", new MyDialogBase.ButtonClickListener() {

                        @Override
                        public void onBtnClick(View view) {
                        }
                    }, "确定", new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            if (null != mRecordListener) {
                                mRecordListener.onRecordFail("用户手动取消");
                            }
                            RecordEditerDialog.super.onBackPressed();
                        }
                    }, true, false);
        } else if (state == PLAY || state == PLAY_PLAYING || state == EDITER_PLAYING || state == EDITER) {
            pausePlayback();
            updateUiForState(RECORDED);
        }
    }

    /**
     * 根据当前状态，更新布局控件
     *
     * @param state
     */
    private void updateUiForState(int state) {
        // The parameter shadows the state field, so the switch follows the new state, and the
        // field is updated after the views. The RECORDING branch leaves layout visibility and
        // title unchanged because it is only entered from the record screen. Title, layouts and
        // send button are reset in every other branch.
        switch (state) {
            case IDLE:
                mRecordLayout.setVisibility(View.VISIBLE);
                mAudioLayout.setVisibility(View.GONE);
                mCancelButton.setText(R.string.record_cancle);
                mTitleView.setText(R.string.record_record);
                mSendButton.setVisibility(View.GONE);

                mWaveView.clear();
                mRecordCutButton.setVisibility(View.GONE);
                mRecordTimeText.setText(getTimeText());
                // Whole minutes of the limit, rounded down. A 90 s limit shows as 1.
                mRecordMaxText.setText(mContext.getString(R.string.record_max, mMaxDurationMs / 60 / 1000));
                mRecordStartButton.setImageResource(R.drawable.selector_record_btn_recorded);
                mRecordResetLayout.setVisibility(View.GONE);
                mRecordListenLayout.setVisibility(View.GONE);
                mRecordHintText.setText(R.string.record_start);
                break;
            case RECORDING:
                mSendButton.setVisibility(View.VISIBLE);
                mSendButton.setTextColor(mContext.getResources().getColor(R.color.fc3));
                // Sending is disabled while recording. The RECORDED and preview states re-enable
                // it.
                mSendButton.setEnabled(false);
                mRecordCutButton.setVisibility(View.VISIBLE);
                mRecordTimeText.setText(getTimeText());
                mRecordMaxText.setText(mContext.getString(R.string.record_max, mMaxDurationMs / 60 / 1000));
                mRecordStartButton.setImageResource(R.drawable.selector_record_btn_stop);
                mRecordResetLayout.setVisibility(View.VISIBLE);
                mRecordListenLayout.setVisibility(View.VISIBLE);
                mRecordHintText.setText(R.string.record_pause);
                break;
            case RECORDED:
                mRecordLayout.setVisibility(View.VISIBLE);
                mAudioLayout.setVisibility(View.GONE);
                mCancelButton.setText(R.string.record_cancle);
                mTitleView.setText(R.string.record_record);
                mSendButton.setVisibility(View.VISIBLE);
                mSendButton.setTextColor(mContext.getResources().getColor(R.color.fc1));
                mSendButton.setEnabled(true);

                mRecordCutButton.setVisibility(View.VISIBLE);
                mRecordTimeText.setText(getTimeText());
                mRecordMaxText.setText(mContext.getString(R.string.record_max, mMaxDurationMs / 60 / 1000));
                mRecordStartButton.setImageResource(R.drawable.selector_record_btn_recorded);
                mRecordResetLayout.setVisibility(View.VISIBLE);
                mRecordListenLayout.setVisibility(View.VISIBLE);
                mRecordHintText.setText(R.string.record_start);
                break;
            case PLAY:
                mRecordLayout.setVisibility(View.GONE);
                mAudioLayout.setVisibility(View.VISIBLE);
                // Preview hides the end marker and turns off waveform editing. EDITER and
                // EDITER_PLAYING turn both back on.
                mEndMarker.setVisibility(View.INVISIBLE);
                mWaveformView.setEdit(false);
                mCancelButton.setText(R.string.record_back);
                mTitleView.setText(R.string.record_listen);
                mSendButton.setVisibility(View.VISIBLE);
                mSendButton.setTextColor(mContext.getResources().getColor(R.color.fc1));
                mSendButton.setEnabled(true);

                mCutHintText.setVisibility(View.INVISIBLE);
                mAudioPlayButton.setImageResource(R.drawable.selector_record_btn_stop);
                mAudioResetLayout.setVisibility(View.VISIBLE);
                mAudioCutButton.setImageResource(R.drawable.selector_record_btn_tailor);
                mCutBackLayout.setVisibility(View.GONE);
                mAudioHintText.setText(R.string.record_audio_pause);

                break;
            case PLAY_PLAYING:
                mRecordLayout.setVisibility(View.GONE);
                mAudioLayout.setVisibility(View.VISIBLE);
                mEndMarker.setVisibility(View.INVISIBLE);
                mWaveformView.setEdit(false);
                mCancelButton.setText(R.string.record_back);
                mTitleView.setText(R.string.record_listen);
                mSendButton.setVisibility(View.VISIBLE);
                mSendButton.setTextColor(mContext.getResources().getColor(R.color.fc1));
                mSendButton.setEnabled(true);

                mCutHintText.setVisibility(View.INVISIBLE);
                mAudioPlayButton.setImageResource(R.drawable.selector_record_btn_play);
                mAudioPlayButton.setImageResource(R.drawable.selector_record_btn_play);
                mAudioResetLayout.setVisibility(View.VISIBLE);
                mAudioCutButton.setImageResource(R.drawable.selector_record_btn_tailor);
                mCutBackLayout.setVisibility(View.GONE);
                mAudioHintText.setText(R.string.record_audio_start);

                break;
            case EDITER:
                mRecordLayout.setVisibility(View.GONE);
                mAudioLayout.setVisibility(View.VISIBLE);
                mEndMarker.setVisibility(View.VISIBLE);
                mWaveformView.setEdit(true);
                mCancelButton.setText(R.string.record_back);
                mTitleView.setText(R.string.record_cuting);
                mSendButton.setVisibility(View.GONE);

                mCutHintText.setVisibility(View.VISIBLE);
                mAudioPlayButton.setImageResource(R.drawable.selector_record_btn_play);
                mAudioResetLayout.setVisibility(View.GONE);
                mAudioCutButton.setImageResource(R.drawable.selector_record_btn_tailor_light);
                mCutBackLayout.setVisibility(View.VISIBLE);
                mAudioHintText.setText(R.string.record_audio_start);

                break;
            case EDITER_PLAYING:
                mRecordLayout.setVisibility(View.GONE);
                mAudioLayout.setVisibility(View.VISIBLE);
                mEndMarker.setVisibility(View.VISIBLE);
                mWaveformView.setEdit(true);
                mCancelButton.setText(R.string.record_back);
                mTitleView.setText(R.string.record_cuting);
                mSendButton.setVisibility(View.GONE);

                mCutHintText.setVisibility(View.VISIBLE);
                mAudioPlayButton.setImageResource(R.drawable.selector_record_btn_stop);
                mAudioResetLayout.setVisibility(View.GONE);
                mAudioCutButton.setImageResource(R.drawable.selector_record_btn_tailor_light);
                mCutBackLayout.setVisibility(View.VISIBLE);
                mAudioHintText.setText(R.string.record_audio_pause);
                break;
        }
        // Assigned last, so anything reading state during the view updates above still sees the
        // previous state.
        this.state = state;
    }

    /**
     * 重置
     */
    public void reset() {
        // Only the confirm button discards the take. Cancel leaves everything as it is.
        DialogUtils.createNormalDialogForContext(mContext, null, "确定要重录吗？", "取消",
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                    }
                }, "确定", new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        pausePlayback();
                        resetRecording();
                        updateUiForState(IDLE);
                    }
                }, true, false);
    }

    /**
     * 重置所有相关录制数据
     */
    private void resetRecording() {
        // Cancelling the timer stops onTick and onFinish from updating mRecordedMs after the
        // reset.
        if (mTimer != null) {
            mTimer.cancel();
        }
        try {
            if (mRecorder != null) {
                // An IllegalStateException from the recorder is ignored so the reset always
                // completes. Clearing mRecorder makes the next startRecording from IDLE create a
                // fresh recorder.
                mRecorder.stopRecording(false);
                mRecorder = null;
            }
        } catch (IllegalStateException e) {
        }
        if (mWaveView != null) {
            mWaveView.clear();
        }

        // Zeroing this lets the limit check in startRecording pass again, and getTimeText shows
        // 00:00.
        mRecordedMs = 0;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // The check uses >=, so a take stopped by the timer's onFinish, which sets exactly the
        // limit, cannot be resumed.
        if (mRecordedMs >= mMaxDurationMs) {
            SafeToast.showShortToast(mContext, "已经录制到上限了");
            return;
        }
        // A recorder is created only from IDLE. Any other state resumes the existing one, which
        // startRecording expects to be non-null.
        if (state == IDLE) {
            mRecorder = createRecorder();
            mRecorder.startRecording();
        } else {
            mRecorder.resumeRecording();
        }
        // The timer resumes from the current mRecordedMs, so paused time is not counted.
        startTimer();
        updateUiForState(RECORDING);
    }

    /**
     * 暂停录音
     */
    public void pauseRecording() {
        // The UI changes before the recorder pauses. This method is also called when already
        // paused, for example after a cut, just to refresh the time text.
        updateUiForState(RECORDED);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mRecorder != null) {
            mRecorder.pauseRecording();
        }
    }

    /**
     * 加载录音文件
     */
    public void loadAudioFile(final int state) {
        // Any previous player is stopped and released before a new SoundFile and player replace
        // it.
        if (mPlayer != null) {
            if (mPlayer.isPlaying() || mPlayer.isPaused()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        showProgress("正在加载录音文件，请稍候");

        // Decoding happens off the UI thread. Every view change is posted through mHandler, and
        // failures go through postLoadFailed, which also hides the progress dialog.
        mLoadThread = new Thread() {
            public void run() {
                try {
                    // Reads the temporary WAV, not mRecordFile. A null result counts as a load
                    // failure.
                    mSoundFile = SoundFile.create(mTempWavFile.getAbsolutePath(), null);

                    if (mSoundFile == null) {
                        postLoadFailed();
                        return;
                    }
                    Runnable runnable = new Runnable() {
                        public void run() {
                            mWaveformView.setSoundFile(mSoundFile);
                            mWaveformView.setDensity(mDensity);
                            mWaveformView.setZoomLevel(0);
                            // All marker and scroll positions below are in pixels up to this
                            // maximum.
                            mMaxPos = mWaveformView.maxPos();
                            mTouching = false;
                            mOffset = 0;
                            mTargetOffset = 0;
                            mFlingVelocity = 0;
                            // 设置播放范围
                            setCutRange(state == PLAY_PLAYING);
                            if (mEndPos > mMaxPos)
                                mEndPos = mMaxPos;
                            mAudioInfo = mSoundFile.getFiletype() + ", " + mSoundFile.getSampleRate() + " Hz, "
                                    + mSoundFile.getAvgBitrateKbps() + " kbps, " + formatTime(mMaxPos) + "秒";
                            mAudioTimeText.setText(formatProgress(0));
                            hideProgress();
                            // The requested state is applied only after the waveform has data and
                            // the progress dialog is hidden.
                            updateUiForState(state);
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    updateWaveform();
                                }
                            };
                            // Queued as a separate message, so the first waveform and marker
                            // layout runs after this runnable's view changes.
                            mHandler.post(runnable);
                        }
                    };

                    // The player is built on the loader thread before the UI runnable is posted,
                    // so it exists by the time the runnable runs.
                    mPlayer = new SoundPlayer(mSoundFile);
                    mHandler.post(runnable);
                } catch (final Exception e) {
                    e.printStackTrace();
                    postLoadFailed();
                }
            }
        };
        mLoadThread.start();
    }

    /**
     * 暂停音频
     */
    private synchronized void pausePlayback() {
        // Synchronized, like startPlayback and updateWaveform, so the completion callback and UI
        // events cannot toggle mPlaying in between.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mWaveformView.setPlayback(-1);
        mPlaying = false;

        // Moves playing states to their paused forms: EDITER_PLAYING to EDITER, and PLAY to
        // PLAY_PLAYING.
        if (state == EDITER_PLAYING) {
            updateUiForState(EDITER);
        } else if (state == PLAY) {
            updateUiForState(PLAY_PLAYING);
        }
    }

    /**
     * 开始播放范围内音频
     *
     * @param startPosition
     */
    private synchronized void startPlayback(int startPosition) {
        // Acts as a toggle: a call while playing only pauses.
        if (mPlaying) {
            pausePlayback();
            return;
        }
        if (mPlayer == null) {
            return;
        }

        try {
            // The end of playback depends on where playback starts. Before the start marker, it
            // ends at the start marker. At or after the end marker, it ends at the end of the
            // audio. Otherwise it ends at the end marker. For example, with markers at 100 and 800
            // px, starting at 800 plays through mMaxPos.
            mPlayStartPos = mWaveformView.pixelsToMillisecs(startPosition);
            if (startPosition < mStartPos) {
                mPlayEndPos = mWaveformView.pixelsToMillisecs(mStartPos);
            } else if (startPosition >= mEndPos) {
                mPlayEndPos = mWaveformView.pixelsToMillisecs(mMaxPos);
            } else {
                mPlayEndPos = mWaveformView.pixelsToMillisecs(mEndPos);
            }
            // When the player reaches the end of the audio, the same pause path runs as for a user
            // pause.
            mPlayer.setOnCompletionListener(new SoundPlayer.PlaybackCompletionListener() {
                @Override
                public void onCompletion() {
                    pausePlayback();
                }
            });

            // Set before starting, so the updateWaveform call below already moves the playhead.
            mPlaying = true;
            mPlayer.seekTo(mPlayStartPos);
            mPlayer.start();
            updateWaveform(); // 更新波形

            if (state == EDITER) {
                updateUiForState(EDITER_PLAYING);
            } else if (state == PLAY_PLAYING) {
                updateUiForState(PLAY);
            }
        } catch (Exception e) {
            mPlaying = false;
            SafeToast.showShortToast(mContext, " 播放失败");
            return;
        }
    }

    /**
     * 裁剪音频
     */
    public void cutAudio() {
        // Returns silently when no recorded file exists on disk.
        if (!mRecordFile.exists()) {
            return;
        }
        // Marker pixels are converted to seconds and then to frames of the loaded SoundFile. The
        // frame count written is endFrame - startFrame.
        double startTime = mWaveformView.pixelsToSeconds(mStartPos);
        double endTime = mWaveformView.pixelsToSeconds(mEndPos);

        final int startFrame = mWaveformView.secondsToFrames(startTime);
        final int endFrame = mWaveformView.secondsToFrames(endTime);
        // For display only, an extra 0.5 s makes formatDuration's whole seconds round to nearest.
        // 12.3 s is shown as "00分12秒" and 12.6 s as "00分13秒". The exact value later becomes
        // mRecordedMs.
        final long durationMs = (long) ((endTime - startTime) * 1000);

        DialogUtils.createNormalDialogForContext(mContext, null, "确定剪辑" + formatDuration(durationMs + 500) + "至末尾的录音吗？", "取消",
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                    }
                }, "确定", new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        showProgress("正在裁剪，请稍候");

                        mCropThread = new Thread() {
                            public void run() {
                                try {
                                    // Overwrites mRecordFile with only the frames between the two
                                    // markers. The elapsed time then becomes the kept length.
                                    mSoundFile.writeFile(mRecordFile, startFrame, endFrame - startFrame);
                                } catch (Exception e) {
                                    //裁剪失败，隐藏加载提示
                                    hideProgress();
                                    e.printStackTrace();
                                    return;
                                }
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        hideProgress();
                                        mRecordedMs = durationMs;
                                        // Runs on the UI thread via mHandler. pauseRecording
                                        // switches back to the record screen and shows the new
                                        // mRecordedMs.
                                        pauseRecording(); // 暂停录音即刷新页面文本
                                    }
                                };
                                mHandler.post(runnable);
                            }
                        };
                        mCropThread.start();
                    }
                }, true, false);
    }

    /**
     * 保存音频
     */
    public void saveAudio() {
        // Nothing is saved unless a recorder was created.
        if (mRecorder == null) {
            return;
        }

        // Takes of 3000 ms or less are refused, including exactly 3 s.
        if (mRecordedMs <= 3 * 1000) {
            SafeToast.showShortToast(mContext, "录制时间不足三秒!");
            return;
        }

        // 弹出确认对话框,点击确认后，调用保存录音接口
        DialogUtils.createNormalDialogForContext(mContext, null, "是否确认发送该段录音？", "取消",
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                    }
                }, "确定", new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        showProgress("正在压缩，请稍候");
                        // The recorder is stopped before mRecordFile is read by the encoder.
                        mRecorder.stopRecording(true);

                        // Called only to set mTempPcmFile and mAmrFile. Each call to getAmrFile
                        // gives a new name.
                        getTempPcmFile();
                        getAmrFile();

                        PcmEncoder pcmEncoder = new PcmEncoder(mRecordFile, mAmrFile.getPath(), new EncodeCallbacks.EncodeListener() {
                            @Override
                            public void onEncodeResult(int result) {
                                // A result of -1 means failure. The progress dialog closes, files
                                // are kept and the dialog stays open.
                                if (result == -1) {
                                    hideProgress();
                                    SafeToast.showShortToast(mContext, "压缩失败");
                                    return;
                                }

                                // After a successful encode the WAV and PCM files are deleted, and
                                // only the AMR file is reported with its path, duration in ms,
                                // type and byte length.
                                if (mRecordFile.exists()) {
                                    mRecordFile.delete();
                                }
                                if (mTempPcmFile.exists()) {
                                    mTempPcmFile.delete();
                                }

                                if (null != mRecordListener)
                                    mRecordListener.onRecordSuccess(mAmrFile.getPath(), mRecordedMs, "amr",
                                            mAmrFile.length());
                                hideProgress();
                                dismiss();
                            }
                        });
                        // prepare must run before encode. 4096 is passed to encode as given.
                        pcmEncoder.prepare();
                        pcmEncoder.encode(4096); // 压缩
                    }
                }, true, false);
    }



    //录制计时
    private void startTimer() {
        // Counts down only the remaining time, with a tick every 100 ms. For example, with a 60
        // 000 ms limit and 20 000 ms already recorded, it runs 40 000 ms. A tick reporting 39 900
        // ms left sets mRecordedMs to 20 100.
        mTimer = new CountDownTimer(mMaxDurationMs - mRecordedMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRecordedMs = mMaxDurationMs - millisUntilFinished;
                mRecordTimeText.setText(getTimeText());
            }

            @Override
            public void onFinish() {
                // Pins the elapsed time to the exact limit, since the last tick can fall short of
                // it.
                mRecordedMs = mMaxDurationMs;
                SafeToast.showShortToast(mContext, "录制时间到达上限");
                pauseRecording();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // After closing, the player is released and the recorder is stopped without the save flag.
        // Any IllegalStateException from the recorder is ignored so dismissal finishes.
        super.dismiss();
        if (mPlayer != null) {
            if (mPlayer.isPlaying() || mPlayer.isPaused()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if (mRecorder != null) {
                mRecorder.stopRecording(false);
            }
        } catch (IllegalStateException e) {
        }
    }

    private AudioRecorder createRecorder() {
        // Each recorded chunk's volume feeds the live wave view. The record and temp WAV paths are
        // fixed at creation from the current path.
        return new AudioRecorder(
                new RecorderConfig.RecorderConfigBuilder(createPcmSource(), new RecorderConfig.RecorderListener() {
                    @Override
                    public void onChunkRecorded(RecordedChunk recordedChunk) {
                        if (mWaveView != null) {
                            int vol = (int) recordedChunk.getVolume();
                            mWaveView.addValue(vol);
                        }
                    }
                }),
                getRecordFile(),
                getTempWavFile());
    }

    private PcmSource createPcmSource() {
        return new PcmSource.PcmSourceBuilder(new AudioFormatConfig.AudioFormatBuilder(1, 2, 16, 16000));
    }

    //配置文件保存路径
    public void setPath(String path) {
        this.path = path;
    }

    public File getRecordFile() {
        // Fixed names mean each new take overwrites the previous files in the same folder. Each
        // call also updates the matching field.
        mRecordFile = new File(path, "omrecorder." + WAV);
        return mRecordFile;
    }

    public File getTempWavFile() {
        mTempWavFile = new File(path, "temp." + WAV);
        return mTempWavFile;
    }

    public File getTempPcmFile() {
        mTempPcmFile = new File(path, "temp.pcm");
        return mTempPcmFile;
    }

    public File getAmrFile() {
        // Names the output by System.nanoTime so successive saves do not overwrite one another.
        mAmrFile = new File(path, System.nanoTime() + "." + AMR);  // 纳秒作文件名
        return mAmrFile;
    }

    public void setMaxDuration(long seconds) {
        // 默认1分钟
        if (seconds > 0 && seconds <= 90 * 60) {
            mMaxDurationMs = seconds * 1000;
        }
        show();
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            View decview = window.getDecorView();
            // Full width, content height and bottom gravity make the dialog sit at the bottom of
            // the screen. Back can cancel it, but a touch outside cannot.
            decview.setPadding(0, 0, 0, 0);// 这里不需要边距
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_bottom);
            this.setCancelable(true);//可取消
            this.setCanceledOnTouchOutside(false);//不可触摸外部取消
        }
    }

    //显示 进度
    public void showProgress(String message) {
        // A single ProgressDialog is reused, and each call only replaces its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }

        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    //隐藏进度
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void postLoadFailed() {
        // Posted to the UI thread because it is called from the loader thread.
        mHandler.post(new Runnable() {
            public void run() {
                hideProgress();
                SafeToast.showShortToast(mContext, "加载失败");
            }
        });
    }

    public void setRecordListener(RecordEditerListener recordListener) {
        this.mRecordListener = recordListener;
    }


    // 刷新播放进度、波形偏移和标记位置
    private synchronized void updateWaveform() {
        // While playing, the playhead follows the player, the view scrolls to keep it centred, and
        // playback pauses once mPlayEndPos is reached.
        if (mPlaying) { // 播放过程中 更新波形
            int pos = mPlayer.getCurrentPosition();
            int frame = mWaveformView.millisecsToPixels(pos);
            mWaveformView.setPlayback(frame);
            mAudioTimeText.setText(formatProgress(pos));
            setOffset(frame - mWidth / 2);

            if (pos >= mPlayEndPos) {
                pausePlayback();
            }
        }

        // When not touched, the scroll either follows a fling or eases toward mTargetOffset. Each
        // call advances one step, so motion continues only while something calls this method
        // again, such as onWaveformMeasured.
        if (!mTouching) {
            int offsetDelta;

            if (mFlingVelocity != 0) {
                // The fling speed decays by integer steps. At 250, the offset moves 8 and the
                // speed becomes 170. Then it moves 5 with speed 90, then 3 with speed 10. At 10
                // the step is 0 and the speed becomes 0.
                offsetDelta = mFlingVelocity / 30;
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                }

                mOffset += offsetDelta;
                // The fling stops once the view centre passes mMaxPos or the offset goes below
                // zero.
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }

                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }

                mTargetOffset = mOffset;
            } else {
                // Easing covers a tenth of the distance per call, with at least 1 px. For example,
                // a gap of 55 moves 5, a gap of 7 moves 1, and a gap of -25 moves -2.
                offsetDelta = mTargetOffset - mOffset;

                if (offsetDelta > 10) {
                    offsetDelta /= 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta /= 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }

                mOffset += offsetDelta;
            }
        }

        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.invalidate();

        mStartMarker.setContentDescription("start_marker="
                + formatTime(mStartPos));
        mEndMarker.setContentDescription("end_marker" + formatTime(mEndPos));

        // Marker x is its pixel position minus the scroll and the 30 dp shift. A marker entirely
        // off the left edge is pinned at 0 with alpha 0 and is shown again once it comes back.
        int startX = mStartPos - mOffset - mStartMarkerOffsetX;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!mStartMarkerVisible) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mStartMarkerVisible = true;
                        mStartMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mStartMarkerVisible) {
                mStartMarker.setAlpha(0f);
                mStartMarkerVisible = false;
            }
            startX = 0;
        }

        // The end marker is aligned by its right side, shifted right by the 30 dp offset.
        int endX = mEndPos - mOffset - mEndMarker.getWidth()
                + mEndMarkerOffsetX;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!mEndMarkerVisible) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mEndMarkerVisible = true;
                        mEndMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mEndMarkerVisible) {
                mEndMarker.setAlpha(0f);
                mEndMarkerVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams paramsStart = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsStart.setMargins(startX, mStartMarkerMarginTop,
                -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(paramsStart);

        RelativeLayout.LayoutParams paramsEnd = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin puts the end marker on the bottom edge of the waveform view.
        paramsEnd.setMargins(endX, mWaveformView.getMeasuredHeight()
                        - mEndMarker.getHeight() - mEndMarkerMarginBottom,
                -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mEndMarker.setLayoutParams(paramsEnd);
    }

    private Handler mHandler;

    /**
     * Start is at zero seconds. End is at the end of the audio when full is true or the audio is
     * shorter than 3 s, and 3 s before the end otherwise. For example, if 3 s maps to 150 px and
     * mMaxPos is 1000, the end is 850.
     */
    private void setCutRange(boolean full) {
        // 初始化操作
        mStartPos = mWaveformView.secondsToPixels(0);
        // 非完整范围时，结束位置前移3秒
        if (full || (mMaxPos - mWaveformView.secondsToPixels(3.0)) < 0) {
            mEndPos = mMaxPos;
        } else {
            mEndPos = mMaxPos - mWaveformView.secondsToPixels(3.0);
        }
    }

    /**
     * Keeps a pixel position, and also the drag offset in onWaveformDrag, within [0, mMaxPos].
     */
    private int clampPosition(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > mMaxPos) {
            return mMaxPos;
        }

        return pos;
    }

    private void scrollToStartAndRefresh() {
        // Scrolls so the marker sits at the horizontal centre of the view.
        int offsetToStart = mStartPos - (mWidth / 2);
        scrollTo(offsetToStart);
    }

    private void setOffsetToStart() {
        int offsetToStart = mStartPos - (mWidth / 2);
        setOffset(offsetToStart);
    }

    private void scrollToEndAndRefresh() {
        int offsetToEnd = mEndPos - (mWidth / 2);
        scrollTo(offsetToEnd);
    }

    private void setOffsetToEnd() {
        int offsetToEnd = mEndPos - (mWidth / 2);
        setOffset(offsetToEnd);
    }

    private void scrollTo(int offset) {
        setOffset(offset);
        updateWaveform();
    }

    /**
     * Ignored while a finger is down. Otherwise the target is clamped to [0, mMaxPos - mWidth /
     * 2]. If the audio is narrower than half the view, the lower clamp brings it back to 0.
     */
    private void setOffset(int offset) {
        if (mTouching) {
            return;
        }

        mTargetOffset = offset;
        if (mTargetOffset + mWidth / 2 > mMaxPos) {
            mTargetOffset = mMaxPos - mWidth / 2;
        }

        if (mTargetOffset < 0) {
            mTargetOffset = 0;
        }
    }

    /**
     * Returns an empty string until the waveform has loaded audio.
     */
    private String formatTime(int pixels) {
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return WaveformView.formatSeconds(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    @Override
    public void onMarkerDragStart(MarkerView marker, float x) {
        mTouching = true;
        mTouchX = x;
        // Drag deltas are applied to the positions saved here, not added up step by step.
        mStartMarkerStartPos = mStartPos;
        mEndMarkerStartPos = mEndPos;
    }

    @Override
    public void onMarkerDrag(MarkerView marker, float x) {
        float delta = x - mTouchX;

        // Dragging the start marker shifts both markers by the same amount. For example, start 100
        // and end 400 moved by +50 become 150 and 450. Each is clamped separately. Dragging the
        // end marker moves only the end, never before the start.
        if (marker == mStartMarker) {
            mStartPos = clampPosition((int) (mStartMarkerStartPos + delta));
            mEndPos = clampPosition((int) (mEndMarkerStartPos + delta));
        } else {
            mEndPos = clampPosition((int) (mEndMarkerStartPos + delta));
            if (mEndPos < mStartPos)
                mEndPos = mStartPos;
        }
        updateWaveform();
    }

    @Override
    public void onMarkerDragEnd(MarkerView marker) {
        // Clearing mTouching first lets setOffset accept the recentring scroll.
        mTouching = false;

        if (marker == mStartMarker) {
            scrollToStartAndRefresh();
        } else {
            scrollToEndAndRefresh();
        }
    }

    @Override
    public void onMarkerDragFinished(MarkerView marker) {
        mMarkerMoving = false;
        if (marker == mStartMarker) {
            setOffsetToStart();
        } else {
            setOffsetToEnd();
        }

        // 延时100ms刷新
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateWaveform();
            }
        }, 100);
    }

    @Override
    public void onMarkerNudgeLeft(MarkerView marker, int deltaPx) {
        mMarkerMoving = true;

        if (marker == mStartMarker) {
            int oldStart = mStartPos;
            mStartPos = clampPosition(mStartPos - deltaPx);
            mEndPos = clampPosition(mEndPos - (oldStart - mStartPos));
            scrollToStartAndRefresh();
        }

        if (marker == mEndMarker) {
            // When both markers coincide, nudging the end left moves them together, so the end
            // never passes the start.
            if (mEndPos == mStartPos) {
                mStartPos = clampPosition(mStartPos - deltaPx);
                mEndPos = mStartPos;
            } else {
                mEndPos = clampPosition(mEndPos - deltaPx);
            }

            scrollToEndAndRefresh();
        }
        updateWaveform();
    }

    @Override
    public void onMarkerNudgeRight(MarkerView marker, int deltaPx) {
        mMarkerMoving = true;

        if (marker == mStartMarker) {
            int oldStart = mStartPos;
            // Right nudges clamp only at mMaxPos. A start-marker nudge carries the end by the
            // distance the start actually moved.
            mStartPos += deltaPx;
            if (mStartPos > mMaxPos) {
                mStartPos = mMaxPos;
            }

            mEndPos += mStartPos - oldStart;
            if (mEndPos > mMaxPos) {
                mEndPos = mMaxPos;
            }

            scrollToStartAndRefresh();
        }

        if (marker == mEndMarker) {
            mEndPos += deltaPx;
            if (mEndPos > mMaxPos) {
                mEndPos = mMaxPos;
            }

            scrollToEndAndRefresh();
        }
        updateWaveform();
    }

    @Override
    public void onMarkerFocusLost() {

    }

    @Override
    public void onMarkersIdle() {
        mMarkerMoving = false;
        updateWaveform();
    }

    @Override
    public void onMarkerClick(MarkerView markerView) {

    }

    @Override
    public void onWaveformDragStart(float x) {
        mTouching = true;
        mTouchX = x;
        mStartOffset = mOffset;
        mFlingVelocity = 0;
        // The press time is kept so onWaveformDragEnd can tell a tap from a drag.
        mTouchDownTime = nowMillis();
    }

    @Override
    public void onWaveformDrag(float x) {
        // Moving the finger left scrolls forward. For example, a 40 px move to the left raises the
        // offset by 40.
        mOffset = clampPosition((int) (mStartOffset + (mTouchX - x)));
        updateWaveform();
    }

    @Override
    public void onWaveformDragEnd() {
        mTouching = false;
        mTargetOffset = mOffset;
        long dur = nowMillis() - mTouchDownTime;
        // 点击事件，开始播放
        if (dur < 300) {
            if (mPlaying) {
                int seekMs = mWaveformView
                        .pixelsToMillisecs((int) (mTouchX + mOffset));
                if (seekMs >= mPlayStartPos && seekMs < mPlayEndPos) {
                    mPlayer.seekTo(seekMs);
                } else {
                    pausePlayback();
                }
            } else {
                startPlayback((int) (mTouchX + mOffset));
            }
        }
    }

    @Override
    public void onWaveformFling(float x) {
        mTouching = false;
        mTargetOffset = mOffset;
        // Negated so the fling scrolls in the same direction as a drag.
        mFlingVelocity = (int) (-x);
        updateWaveform();
    }

    @Override
    public void onWaveformMeasured() {
        // The width is needed to centre the playhead and markers. The waveform is redrawn only
        // while scrolling, playback or a fling is still in progress.
        mWidth = mWaveformView.getMeasuredWidth();
        if (mTargetOffset != mOffset && !mMarkerMoving) {
            updateWaveform();
        } else if (mPlaying) {
            updateWaveform();
        } else if (mFlingVelocity != 0) {
            updateWaveform();
        }
    }

    private String getTimeText() {
        // Minutes and seconds, both rounded down. For example, 75 300 ms shows as 01:15.
        long minutes = mRecordedMs / (60 * 1000);
        long second = (mRecordedMs % (60 * 1000)) / 1000;
        return pad2(minutes) + ":" + pad2(second);
    }

    private String formatProgress(int progress) {
        // Shows current position and total length as mm:ss/mm:ss. For example, 65 000 ms of a 90
        // 000 ms recording gives 01:05/01:30.
        String text1 = pad2(progress / (60 * 1000)) + ":"
                + pad2((progress % (60 * 1000L)) / 1000);
        String text2 = pad2(mWaveformView.pixelsToMillisecs(mMaxPos) / (60 * 1000)) + ":"
                + pad2((mWaveformView.pixelsToMillisecs(mMaxPos) % (60 * 1000L)) / 1000);
        return text1 + "/" + text2;
    }

    private String formatDuration(long duration) {
        String text1 = pad2(duration / (60 * 1000)) + "分"
                + pad2((duration % (60 * 1000)) / 1000) + "秒";
        return text1;
    }

    private String pad2(long i) {
        // Pads only below 10. For example, 7 becomes 07, and 123 stays 123.
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    private long nowMillis() {
        // Milliseconds from System.nanoTime, which is monotonic, so the 300 ms tap test is
        // unaffected by wall-clock changes.
        return System.nanoTime() / 1000000;
    }
}
