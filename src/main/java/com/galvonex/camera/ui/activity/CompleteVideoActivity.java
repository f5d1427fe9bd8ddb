/*
 * Plays one video on a SurfaceView with a play/pause button, a seek bar and time labels, in one of
 * two modes chosen by the "video_play_type" extra. Type 0 is review mode for a freshly recorded
 * clip, with retake and use actions; any other type is preview mode, with a close button and a
 * long-press option to save to the gallery. onCreate reads the extras, shows a thumbnail and
 * registers the surface callback, and surfaceCreated then picks the mode. In preview mode the file
 * is taken from the path extra, from a cached copy, or from a download, and startOrToggle then
 * prepares and starts the MediaPlayer. The mMediaPlayer, prepared, playing, paused and
 * seekPosition fields are shared across these callbacks; the surface and lifecycle callbacks
 * pause, save the position of, or release the player.
 */
package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.UploadFileTransRequest;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.capture.CaptureFileUtils;
import com.galvonex.camera.ui.widget.MsLoadingCircleView;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.media.camera.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionListener;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频展示页 处理点击视频播放/暂停事件，加载视频信息，响应视频时间发送改变事件，关闭页面
 */
public class CompleteVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback,
        View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Polls the player while it is posted on handler, moving the time label and seek bar in whole
     * seconds, which matches the seek bar max set in loadVideoInfo.
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int currentTime = mMediaPlayer.getCurrentPosition() / 1000;
                updateCurrentTime(currentTime);
                mSeekBar.setProgress(currentTime);
            }
            // Reposts itself every 500 ms whether or not the player is playing, so the loop only
            // ends where removeCallbacks(progressUpdater) is called: pause, completion, error,
            // close and surface teardown.
            handler.postDelayed(progressUpdater, 500);
        }
    }

    private View timeLayout, bottomBar, closeButton;
    private TextView startTimeText, endTimeText, rephotographText, useText;
    private ImageView playButton, previewImage;
    private SurfaceView mSurfaceView;
    private SurfaceHolder surfaceHolder;
    private SeekBar mSeekBar;
    private DialogBottom bottomDialog;
    private MediaPlayer mMediaPlayer;
    // Video file
    private String localPath;
    /**
     * Bytes; starts from the intent extra (0 if absent) and is recomputed from the file on disk
     * once the player is prepared.
     */
    long fileSize;
    /**
     * Total length shown as "mm:ss"; starts from the caller's extra and is replaced by the
     * player's duration in loadVideoInfo.
     */
    String durationText;
    /**
     * durationSeconds is the seek bar max; maxWidth and maxHeight are the surface bounds captured
     * on the first surfaceCreated and used to fit the video.
     */
    private int durationSeconds, maxWidth, maxHeight;
    /**
     * Becomes true only after MediaPlayer.prepare() succeeds; loadVideoInfo and startPlayback do
     * nothing while it is false.
     */
    private boolean prepared;
    /**
     * playing means playback has been started and not yet completed; paused is flipped by each
     * toggle in startOrToggle and onSurfacePlayClick.
     */
    boolean playing = false, paused = false;
    Handler handler = new Handler();
    ProgressUpdater progressUpdater = new ProgressUpdater();
    private String currentTime;
    /**
     * 0 selects review mode (retake/use and delete on back); any other value selects preview mode.
     */
    private int mViewType = 1;
    /**
     * Playback position in milliseconds saved when the surface is destroyed, applied once by the
     * next startPlayback and then cleared.
     */
    private int seekPosition;
    /**
     * "-1" means no download was ever enqueued; close() uses it together with downloading to
     * decide whether to cancel.
     */
    private String downloadTaskId = "-1";
    private boolean downloading = false;
    private KdFileInfo mFileInfo;
    private String previewUrl;
    private AudioManager mAudioManager;
    private MsLoadingCircleView loadingView;
    private boolean muteSound = false;

    private Disposable saveSubscription;
    private Bitmap thumbnailBitmap;

    /**
     * 格式化时间
     *
     * @param time （秒）
     */
    public static String formatTime(long time) {
        // The cast applies to time before dividing, so minutes are not capped at 59: 3725 s gives
        // 62 minutes and "62:05"; there is no hour field.
        int minute = (int) time / 60;
        time = Math.round(time);
        int second = (int) time % 60;

        String timeString = "";
        timeString += String.format(Locale.getDefault(), "%02d", minute);
        timeString += ":";
        timeString += String.format(Locale.getDefault(), "%02d", second);

        return timeString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);
        DisplayHelper.enableTranslucentStatus(this);
        bindViews();
        // Must come before initViews, which shows durationText and currentTime and builds the
        // thumbnail from localPath.
        readIntentExtras();
        initViews();
        // Registered last so that surfaceCreated, which starts playback or shows the review
        // controls, sees the extras and views already set up.
        setupSurfaceCallback();

        // 上传上报日志
        uploadVideoLog(mFileInfo, previewUrl, 3);
    }

    //绑定控件 初始化值
    private void bindViews() {
        timeLayout = findViewById(R.id.rl_video_time);
        startTimeText = (TextView) findViewById(R.id.tv_video_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_video_end_time);
        rephotographText = (TextView) findViewById(R.id.tv_rephotograph);
        useText = (TextView) findViewById(R.id.tv_video_use);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_play);
        previewImage = (ImageView) findViewById(R.id.iv_preview_bitmap);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        closeButton = findViewById(R.id.fl_close);
        loadingView = (MsLoadingCircleView) findViewById(R.id.loading_circle_view);
        bottomBar = findViewById(R.id.bottom_bar);
        mSeekBar = (SeekBar) findViewById(R.id.sb_video_play);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawn without the gap the thumb normally cuts in the track; the setter only exists
            // from API 21.
            mSeekBar.setSplitTrack(false);
        }
        // A long press on the video opens the save-to-gallery dialog through onLongClick.
        mSurfaceView.setOnLongClickListener(this);
    }

    //配置SurfaceView回调代理
    private void setupSurfaceCallback() {
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // A deprecated setting that newer platform versions set on their own when a MediaPlayer
        // draws to the surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void readIntentExtras() {
        // 接收intent数据
        localPath = getIntent().getStringExtra("intent_local_path_of_video");
        fileSize = getIntent().getLongExtra("intent_the_size_of_video", 0);
        durationText = getIntent().getStringExtra("intent_the_time_of_video");
        mViewType = getIntent().getIntExtra("video_play_type", 1);
        previewUrl = getIntent().getStringExtra("intent_the_url_of_preview");
        mFileInfo = (KdFileInfo) getIntent().getSerializableExtra("intent_the_kdfileinfo_of_video");
        muteSound = getIntent().getBooleanExtra("intent_the_close_sound", false);
        // Initial elapsed-time label, "00:00".
        currentTime = formatTime(0);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    private void applyBottomInsets() {
        // The insets are returned unconsumed, so other views in the hierarchy still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams barParams =
                        (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                // keep the bar clear of the bottom system window inset
                barParams.bottomMargin = insets.getSystemWindowInsetBottom();
                return insets;
            }
        });
    }

    // Review mode layout when a newly recorded video is being shown
    private void showReviewControls() {
        // Review mode hides close and shows retake and use; playback here begins only when the
        // play button is tapped.
        closeButton.setVisibility(View.GONE);
        useText.setVisibility(View.VISIBLE);
        rephotographText.setVisibility(View.VISIBLE);
    }

    private void loadPreviewState() {
        closeButton.setVisibility(View.VISIBLE);
        useText.setVisibility(View.GONE);
        rephotographText.setVisibility(View.GONE);
        // Hidden until loadVideoInfo runs after a successful prepare.
        playButton.setVisibility(View.GONE);
        // Source order: the path passed in the intent, then a cached copy of the file described by
        // mFileInfo, and only then a network download.
        if (!StringUtils2.isBlank(localPath)) {
            startOrToggle();
        } else {
            String path = CaptureFileUtils.getExistingCachedFile(mFileInfo);
            if (!CaptureFileUtils.isBlankString(path)) {
                localPath = path;
                startOrToggle();
            } else {
                previewImage.setVisibility(View.GONE);
                // The preview image stays hidden until it loads, and the download starts whether
                // the image loads or fails, so a broken preview URL never blocks playback.
                ImageLoader.loadImageWithCallbacksSized(this, previewUrl, previewImage, R.drawable.dm_btn_tag_pic, new ImageLoadListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        downloadVideo();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        previewImage.setVisibility(View.VISIBLE);
                        downloadVideo();
                    }
                });
            }
        }
    }

    private void downloadVideo() {
        // Multiplying by a translucent white dims the preview while the progress circle runs; both
        // success and failure clear the filter.
        int maskColor = getResources().getColor(R.color.white_25);
        previewImage.setColorFilter(maskColor, PorterDuff.Mode.MULTIPLY);
        timeLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        VideoDownloadRequest request = new VideoDownloadRequest(mFileInfo, new AbsDownloadFileRequest.DownloadCallback() {

            @Override
            public void onSuccess3(String localPath) {
                downloading = false;
                // The download callbacks are marshalled onto the UI thread before touching views
                // or starting the player.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        // The finished file is moved to its final location first, and localPath is
                        // then re-read from the cache lookup so playback uses the moved file.
                        CaptureFileUtils.moveToFinalPath(mFileInfo);
                        CompleteVideoActivity.this.localPath = CaptureFileUtils
                                .getExistingCachedFile(mFileInfo);
                        startOrToggle();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setProgerss(progress, true);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        // A toast appears only while the download was marked in progress; the flag
                        // is cleared afterwards either way.
                        if (downloading) {
                            SafeToast.showShortToast(CompleteVideoActivity.this, R.string.ms_file_download_error);
                        }
                        downloading = false;
                    }
                });
            }
        });

        // Set before enqueueing, so a failure reported during enqueue still produces the toast.
        downloading = true;
        // The returned id is kept so close() can cancel the transfer.
        downloadTaskId = NetManager.getInstance().enqueue(request);
    }


    private void releaseAndFinish() {
        // Deletes the recorded file before finishing; it is reached only from restartCapture, that
        // is, retake and back in review mode.
        FileUtils4.deleteFile(localPath);
        releaseMediaPlayer();
        finish();
    }


    private void pauseVideo() {
        // Does nothing unless the player is actually playing, so an unprepared or completed player
        // is left alone.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mMediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
            // Releases the transient focus taken in startPlayback; no listener is passed on either
            // side.
            mAudioManager.abandonAudioFocus(null);
        }
    }

    private void resumePlayback() {
        startPlayback();
    }

    private void startOrToggle() {
        // The preview image is hidden on every toggle, while onResume shows it again.
        previewImage.setVisibility(View.GONE);
        // The first call builds and prepares the player and starts it; later calls only flip
        // paused and pause or resume the existing player.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // 视频设置静音
            if (muteSound) {
                mMediaPlayer.setVolume(0, 0);
            }

            try {
                mMediaPlayer.setDataSource(localPath);
                mMediaPlayer.setDisplay(surfaceHolder);
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer go on to call the completion listener,
                        // so an error also runs the end-of-playback reset.
                        handler.removeCallbacks(progressUpdater);
                        return false;
                    }
                });
                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //播放结束，延迟做重置的处理
                        mSeekBar.setProgress(durationSeconds);
                        startTimeText.setText(formatTime(durationSeconds));
                        playing = false;
                        paused = true;
                        mSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(progressUpdater);
                                playButton.setImageResource(R.drawable.bg_video_play);
                                startTimeText.setText(formatTime(0));
                                endTimeText.setText(durationText);
                                mSeekBar.setProgress(0);
                                mAudioManager.abandonAudioFocus(null);
                            }
                        }, 1000);
                    }
                });
                // Synchronous prepare on the calling thread. On any caught exception prepared
                // stays false, so the loadVideoInfo and startPlayback calls below are no-ops and
                // only a log line remains.
                mMediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                Logger2.error("CompleteVideo", "play video occur illegalArgumentException.");
            } catch (IllegalStateException e) {
                Logger2.error("CompleteVideo", "play video occur illegalStateException.");
            } catch (IOException e) {
                Logger2.error("CompleteVideo", "play video occur IOException.");
            }
            loadVideoInfo();
            startPlayback();
            return;
        }
        // mMediaPlayer != null
        paused = !paused;
        if (paused) {
            // 可恢复
            pauseVideo();
        } else {
            resumePlayback();
        }
    }

    private void loadVideoInfo() {
        if (prepared) {
            // Milliseconds are truncated to whole seconds: a duration of 65400 ms gives 65, shown
            // as "01:05".
            durationText = formatTime(mMediaPlayer.getDuration() / 1000);
            durationSeconds = mMediaPlayer.getDuration() / 1000;
            fileSize = new File(localPath).length();
            timeLayout.setVisibility(View.VISIBLE);
            startTimeText.setText(currentTime);
            endTimeText.setText(durationText);
            // The seek bar works in seconds, matching ProgressUpdater and onStopTrackingTouch.
            mSeekBar.setMax(durationSeconds);
            fitSurfaceToVideo();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    // Start or resume playback
    private void startPlayback() {
        // Also serves as resume: start() on a paused player continues from the pause point.
        if (prepared) {
            mMediaPlayer.start();
            // Restores the position saved by surfaceDestroyed, so a player rebuilt after the
            // surface came back resumes where it stopped; the saved value is then cleared so it is
            // used once.
            if (seekPosition > 0) {
                mMediaPlayer.seekTo(seekPosition);
            }
            seekPosition = 0;
            handler.post(progressUpdater);
            playButton.setImageResource(R.drawable.bg_video_stop);
            playing = true;
            paused = false;
            // Requests transient focus on the ring stream with no listener; every pause,
            // completion, close and onPause path abandons it.
            mAudioManager.requestAudioFocus(null,
                    AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void onPlayVideoClick(View v) {
        startOrToggle();
    }

    public void onClickClose(View v) {
        handleBack();
    }

    public void close() {
        // Stops rather than pauses and does not release the player; release happens in onDestroy.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mMediaPlayer.stop();
            handler.removeCallbacks(progressUpdater);
        }
        // 取消未完成的下载
        if (!"-1".equals(downloadTaskId)) {
            if (downloading) {
                NetManager.getInstance().cancel(downloadTaskId);
            }
        }
        mAudioManager.abandonAudioFocus(null);
        finish();
    }

    public void onSurfacePlayClick(View v) {
        // controller pauseVideo or startVideo
        if (playing) {
            paused = !paused;
            if (paused) {
                pauseVideo();
            } else {
                resumePlayback();
            }
        }
    }

    // Handle close button or Back key
    public void handleBack() {
        // Review mode treats back as a retake, deleting the recording; preview mode only stops and
        // closes.
        if (mViewType == 0) {
            restartCapture();
        } else {
            close();
        }
    }

    public void onRePhotoGraphClick(View v) {
        restartCapture();
    }

    public void onVideoUseClick(View v) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.bg_video_play);
        }
        // Converts bytes to megabytes rounded to two decimals: 1,572,864 bytes gives 1.5 and shows
        // the confirm dialog, while 1,048,576 bytes gives exactly 1.0, which is not above 1, and
        // sends at once.
        double actualSize = (double) Math.round((double) fileSize / 1024 / 1024 * 100) / 100;
        if (actualSize > 1) {
            DialogUtils.createDialogWithTwoTexts(this, getResources().getString(R.string.ms_tip),
                    String.format(getString(R.string.ms_compress_video_tips_im), actualSize),
                    getResources().getString(R.string.ms_abandon), null,
                    getResources().getString(R.string.send), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            sendVideo();
                        }
                    });
        } else {
            sendVideo();
        }
    }

    private void sendVideo() {
        // 点击使用
        releaseMediaPlayer();
        requestStoragePermission(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                String results = localPath;
                // 处理录制视频
                if (mViewType == 0
                        && FileUtils4.isFileExists(localPath)) {
                    results = CaptureFileUtils.exportVideo(localPath);
                }

                // Reuses the thumbnail built at start-up and tries once more only if that failed;
                // with no thumbnail the send is refused with a toast.
                if (thumbnailBitmap != null) {
                    returnResult(results);
                } else {
                    try {
                        thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(localPath,
                                MediaStore.Images.Thumbnails.MINI_KIND);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (thumbnailBitmap != null) {
                        returnResult(results);
                    } else {
                        SafeToast.showShortToast(CompleteVideoActivity.this, R.string.ms_file_send_error);
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        });
    }

    private void returnResult(String results) {
        // The cover image sits beside the video: "/dir/v_1.mp4" gives "/dir/v_1.jpg". It is
        // written from the stored thumbnail before the result is returned.
        String jpgPath = localPath.replace(".mp4", ".jpg");
        CaptureFileUtils.saveBitmapAsJpeg(CaptureFileUtils.isWifiConnected(),
                thumbnailBitmap, jpgPath);
        Intent intent = new Intent();
        // The caller receives the exported or original video path under this key, with RESULT_OK.
        intent.putExtra("intent_galley_path_of_video", results);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void initViews() {
        previewImage.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        endTimeText.setText(durationText);
        startTimeText.setText(currentTime);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Registers the listener that keeps the bottom bar above the bottom system window inset.
        applyBottomInsets();
        // 给预览图加载缩略图
        loadThumbnail();
    }


    /**
     * Opens review mode (type 0) and expects a result, which is delivered through returnResult
     * when the user chooses to use the video.
     */
    public static void startForResult(MelveNixFragmentActivity fragmentAct, String localPath, String time, long fileSize, int requestCode) {
        Intent intent = new Intent(fragmentAct, CompleteVideoActivity.class);
        intent.putExtra("intent_local_path_of_video", localPath);
        intent.putExtra("intent_the_time_of_video", time);
        intent.putExtra("intent_the_size_of_video", fileSize);
        intent.putExtra("video_play_type", 0);
        fragmentAct.startActivityForResult(intent, requestCode);
    }

    public static void startPreview(Activity act, String localPath, int type) {
        // Size and formatted duration are computed here from the file, so the labels are filled
        // before the player has prepared.
        long size = FileUtils4.getFileSize(localPath);
        String time = formatTime(FileUtils4.getVideoDuration(localPath));

        Intent intent = new Intent(act, CompleteVideoActivity.class);
        intent.putExtra("intent_local_path_of_video", localPath);
        intent.putExtra("intent_the_time_of_video", time);
        intent.putExtra("intent_the_size_of_video", size);
        intent.putExtra("video_play_type", type);
        act.startActivity(intent);
    }

    public static void startWithInfoAndSound(Activity act, KdFileInfo kdFileInfo, String time,
                                             String size, String previewUrl, boolean muteSound) {
        Intent intent = new Intent(act, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_the_kdfileinfo_of_video", kdFileInfo);
        bundle.putString("intent_the_time_of_video", time);
        // Long.valueOf throws NumberFormatException if size is not a plain decimal number, before
        // the activity is started.
        bundle.putLong("intent_the_size_of_video", Long.valueOf(size));
        bundle.putString("intent_the_url_of_preview", previewUrl);
        // Always preview mode; the file comes from the cache or is downloaded using kdFileInfo.
        bundle.putInt("video_play_type", 1);
        bundle.putBoolean("intent_the_close_sound", muteSound);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    public static void startWithInfo(Activity act, KdFileInfo kdFileInfo, String time,
                                     String size, String previewUrl) {
        // Same launch with sound left on.
        startWithInfoAndSound(act, kdFileInfo, time, size, previewUrl, false);
    }

    /**
     * Live dragging does not seek; the jump happens once, when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //拖动之后，播放窗口调整时间
        if (mMediaPlayer != null) {
            int preSeekPos = mMediaPlayer.getCurrentPosition();
            // Seek bar units are seconds, so progress 12 becomes 12000 ms; the seek is skipped
            // only when it matches the current position to the millisecond.
            int targetSeekPos = seekBar.getProgress() * 1000;
            if (targetSeekPos != preSeekPos) {
                mMediaPlayer.seekTo(targetSeekPos);
                updateCurrentTime(mMediaPlayer.getCurrentPosition() / 1000);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the video surface opens the options dialog; returning false leaves the long press
        // unconsumed.
        if (v == mSurfaceView) {
            showOptionsDialog();
        }
        return false;
    }

    // 更新文本时间
    private void updateCurrentTime(int time) {
        // Keeps currentTime in step with the label, because loadVideoInfo and initViews show this
        // stored text.
        currentTime = formatTime(time);
        startTimeText.setText(currentTime);
    }

    /**
     * 加载缩略图
     */
    public void loadThumbnail() {
        try {
            // Built from the frame the platform picks for a mini-kind thumbnail; any exception
            // leaves no thumbnail, and the preview image keeps its previous content.
            thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(localPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            thumbnailBitmap = null;
        }

        if (thumbnailBitmap != null) {
            // The same bitmap is kept for sendVideo and returnResult and is recycled in onDestroy.
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.setImageBitmap(thumbnailBitmap);
        }
    }

    // 点击重拍
    private void restartCapture() {
        // 停止并清除已录制的文件
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mMediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
        releaseAndFinish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the same handler as the close button; other keys get no special
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }


    // Configure SurfaceView Aspect Ratio
    private void fitSurfaceToVideo() {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        // Fits inside the captured bounds while keeping the aspect ratio: bounds of 1080x1920 and
        // a 1280x720 video give ratios 0.84375 and 2.67, so the scale is 0.84375 and the result is
        // 1080x607.
        float widthRatio = (float) maxWidth / (float) videoWidth;
        float heightRatio = (float) maxHeight / (float) videoHeight;

        float scaleFactor = Math.min(widthRatio, heightRatio);
        int newWidth = (int) (videoWidth * scaleFactor);
        int newHeight = (int) (videoHeight * scaleFactor);

        ViewGroup.LayoutParams params = mSurfaceView
                .getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        mSurfaceView.setLayoutParams(params);

        // The preview image gets the same size so the thumbnail lines up with the video frames.
        params = previewImage.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        previewImage.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Bounds are taken only on the first surface creation, so later re-creations after the
        // surface was resized still fit to the original area.
        if (maxWidth == 0) {
            maxWidth = mSurfaceView.getWidth();
        }
        if (maxHeight == 0) {
            maxHeight = mSurfaceView.getHeight();
        }

        // Runs on every surface creation, so returning to the activity in preview mode rebuilds
        // and restarts the player, which was released in surfaceDestroyed.
        if (mViewType == 0) {
            showReviewControls();
        } else {
            loadPreviewState();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Saved in milliseconds before release, for startPlayback to restore.
            seekPosition = mMediaPlayer.getCurrentPosition();

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            handler.removeCallbacks(progressUpdater);
        }
        // Nulls the player, so the next startOrToggle builds a fresh one instead of toggling.
        releaseMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the thumbnail while the surface is recreated; startOrToggle hides it again once
        // playback starts.
        previewImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            // Set explicitly so that the next toggle flips it back to false and resumes playback.
            paused = true;
            mMediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
            mAudioManager.abandonAudioFocus(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Order: release the player, free the bitmap, then cancel the gallery copy and close the
        // options dialog.
        releaseMediaPlayer();
        recycleThumbnail();
        releaseResources();
        super.onDestroy();
    }

    private void recycleThumbnail() {
        // Guards against recycling twice and clears the field, so sendVideo would treat it as
        // missing.
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
    }

    public void releaseMediaPlayer() {
        Logger2.debug("CompleteVideo", "releaseMediaPlayer.");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Nulling the field is what every other "mMediaPlayer != null" check relies on.
            mMediaPlayer = null;
        }
    }


    public void showOptionsDialog() {
        // A new dialog is built only when none is showing, so repeated long presses do not stack
        // dialogs.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            bottomDialog = new DialogBottom(this);
            List<Integer> dialogs = new ArrayList<>();
            dialogs.add(R.string.ms_save_video);
            dialogs.add(R.string.common_search_cancel_text);
            bottomDialog.showWithItemIds(dialogs, new DialogBottom.OnItemStrClickListener() {
                @Override
                public void onItemStrClick(int currentKey) {
                    bottomDialog.dismiss();
                    // Items are matched by their string resource id; the cancel item only
                    // dismisses the dialog.
                    if (currentKey == R.string.ms_save_video) {
                        pauseVideo();
                        requestStoragePermission(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                // The loading dialog cannot be cancelled and stays up until the
                                // copy's consumer dismisses it.
                                LoadingDialogHelper.getInstance().showLoadingWithOptions(
                                        CompleteVideoActivity.this, R.string.ms_saving_video, false, false);
                                // “保存到相册”之后“回传”时间
                                uploadVideoLog(mFileInfo, previewUrl, 2);
                                saveVideoToGallery(localPath);
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {

                            }
                        });
                    }
                }
            });
        }
    }

    public void saveVideoToGallery(final String srcPath) {
        // Starts the copy after a 250 ms delay; the handle is kept so onDestroy can dispose of it
        // if the activity closes first.
        saveSubscription = AsyncUtils.subscribeDelayed(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String cameraDirPath = CaptureFileUtils.getTempVideoPath();
                // The value emitted is the destination path returned by the copy, which the
                // consumer then uses.
                emitter.onNext(LocalFileUtils.copyToPictures(srcPath, cameraDirPath));
                emitter.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String targetPath) throws Exception {
                LoadingDialogHelper.getInstance().dismissWithMessage(
                        ResourceUtils.getStringById(R.string.gallery_view_2));
                // Stamps the EXIF time on the copied file after the loading dialog is replaced by
                // the gallery message.
                LocalFileUtils.writeExifTime(targetPath);
            }
        }, 250L);
    }

    private void releaseResources() {
        // Disposing stops a pending copy from reaching the consumer, which would touch the loading
        // dialog after the activity is gone.
        if (saveSubscription != null) {
            if (!saveSubscription.isDisposed()) {
                saveSubscription.dispose();
            }
            saveSubscription = null;
        }
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }
    }

    /**
     * 视频播放相关日志上传
     */
    public void uploadVideoLog(KdFileInfo fileInfo, String filePath, int type) {
        UploadFileTransRequest request = new UploadFileTransRequest(null);
        // Uses the server-side file details when present; otherwise it builds the request from the
        // local path, and with neither the request is sent with none of these fields set.
        if (fileInfo != null) {
            request.setFileId(fileInfo.getFileId());
            request.setFileName(fileInfo.getFileName());
            request.setFileSize(String.valueOf(fileInfo.getFileLength()));
            request.setFileSrcPath(filePath);
            request.setGroupId(fileInfo.getGroupId());
            request.setMessageId(fileInfo.getMsgId());
            request.setType(type);
        } else if (!TextUtils.isEmpty(localPath)) {
            // The id comes from the file name: "/dir/video_abc123.mp4" gives "abc123".
            request.setFileId(extractFileId(localPath));
            request.setFileName(nameOrDefault(""));
            request.setFileSize(String.valueOf(fileSize));
            request.setFileSrcPath(localPath);
            request.setGroupId("");
            request.setMessageId("");
            request.setType(type);
        }

        // The response is only logged on the main thread; nothing in the UI depends on it.
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    logUploadResult(response);
                });
    }

    private static void logUploadResult(final Response response) throws Exception {
        // Success needs a non-null result, which is then treated as a String.
        if (response != null && response.isSuccess() && response.getResult() != null) {
            Logger2.debug("UploadVideoFileTransRequest#requestUploadFileLog result:"
                    + (String) response.getResult());
        } else {
            Logger2.error("UploadVideoFileTransRequest#requestUploadFileLog error");
        }
    }

    private String extractFileId(final String filePath) {
        String tempFileId = "";
        // Needs both '.' and '_' in the path, otherwise the id is the empty string; it takes the
        // text between the last '_' and the last '.'.
        if (!TextUtils.isEmpty(filePath) && filePath.contains(".") && filePath.contains("_")) {
            tempFileId = filePath.substring(filePath.lastIndexOf("_") + 1, filePath.lastIndexOf("."));
        }
        return tempFileId;
    }

    private String nameOrDefault(final String fileName) {
        // An empty or null name falls back to "视频.mp4", which is what the empty argument in
        // uploadVideoLog gets.
        return TextUtils.isEmpty(fileName) ? "视频.mp4" : fileName;
    }
}
