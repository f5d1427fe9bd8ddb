/*
 * Runs a camera-based liveness check: it opens the front camera when one exists, passes every
 * preview frame to a Detector, walks the user through a list of action steps with prompts, sounds
 * and a countdown, and returns a DetectModel to the caller. The flow is onCreate (views, detector,
 * step list loaded on a worker thread), then onResume (permission check and camera open), then
 * onSurfaceTextureAvailable (preview texture and frame listener). After that, preview frames go to
 * the detector, and this class receives its results through the listener methods c and both a
 * overloads. A frame with no quality errors triggers startStepAnimation once, which posts
 * stepRunnable to start the first step. c advances stepIndex until the last step, and then
 * fetchVerifyResult and finishWithResult end the activity.
 */
package com.alnedex.livedetect.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.a_2;
import com.alnedex.livedetect.R;
import com.alnedex.livedetect.model.DetectModel;
import com.alnedex.livedetect.util.CameraManager;
import com.alnedex.livedetect.util.IMediaPlayer;
import com.alnedex.livedetect.util.LicenseUtils;
import com.alnedex.livedetect.util.MessageHelper;
import com.alnedex.livedetect.util.SdkInitializer;
import com.alnedex.livedetect.util.SensorUtil;
import com.alnedex.livedetect.util.StepManager;
import com.alnedex.livedetect.view.CircleProgressBar;
import com.alnedex.livedetect.view.FaceMask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LivenessActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, Detector.a_2 {

    private final String TAG = LivenessActivity.class.getSimpleName();
    private FaceMask faceMask;
    private TextureView textureView;
    private TextView promptText, cancelButton;
    private Detector detector;
    private CameraManager cameraManager;
    private MessageHelper messageHelper;
    private RelativeLayout rootLayout;
    private ProgressBar mProgressBar;
    private StepManager stepManager;
    private IMediaPlayer voicePlayer;
    private SensorUtil sensorUtil;
    /**
     * Background looper thread, started in init and stopped in onDestroy.
     */
    private HandlerThread mHandlerThread = new HandlerThread("videoEncoder");
    private Handler mainHandler, mHandler;
    /**
     * Makes startStepAnimation run once per resume. onResume clears it, and the first
     * quality-clean frame sets it.
     */
    private boolean animating;

    /**
     * Posted on the main handler by startStepAnimation. It resets the detector to the first step
     * and shows that step, and it does nothing while the step list from the background loadSteps
     * call is still null.
     */
    private Runnable stepRunnable = new Runnable() {

        @Override
        public void run() {
            prepareDetectionStep();
            if (null != stepManager.detectionSteps) {
                startDetectionStep(stepManager.detectionSteps.get(0), 10);
            }
        }
    };
    private JSONObject jsonObject;
    private TextView timeoutText;
    private CircleProgressBar circleProgressBar;
    private FaceQualityManager faceQualityManager;
    /**
     * Counts frames between prompt-text updates. Each prompt path changes the text only when the
     * count exceeds 10, so the text changes at most about once every 11 frames and does not
     * flicker.
     */
    private int frameCounter = 0;
    /**
     * Created lazily by playRawAudio and set back to null by its completion listener, so each
     * sound after a finished one gets a fresh player.
     */
    private MediaPlayer mMediaPlayer = null;
    private RelativeLayout timeoutLayout;
    private LinearLayout bottomTipsHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.liveness_layout);
        init();
        initData();
    }

    /**
     * 相关控件初始化
     */
    private void init() {
        sensorUtil = new SensorUtil(this);
        SdkInitializer.initialize(this);
        mainHandler = new Handler();
        // The thread must be started before getLooper is called, or the Handler would have no
        // looper to bind to.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        voicePlayer = new IMediaPlayer(this);
        messageHelper = new MessageHelper(this);
        rootLayout = findViewById(R.id.liveness_layout_rootRel);
        stepManager = new StepManager(this, rootLayout);
        faceMask = findViewById(R.id.liveness_layout_facemask);
        cameraManager = new CameraManager();
        promptText = findViewById(R.id.liveness_layout_promptText);
        textureView = findViewById(R.id.liveness_layout_textureview);
        textureView.setSurfaceTextureListener(this);
        mProgressBar = findViewById(R.id.liveness_layout_progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        bottomTipsHead = findViewById(R.id.liveness_layout_bottom_tips_head);
        bottomTipsHead.setVisibility(View.VISIBLE);
        timeoutLayout = findViewById(R.id.detection_step_timeoutRel);
        timeoutText = findViewById(R.id.detection_step_timeout_garden);
        circleProgressBar = findViewById(R.id.detection_step_timeout_progressBar);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        stepManager.initViews();
    }

    /**
     * Builds the detector from a default configuration and passes it the license read by
     * LicenseUtils. Only the boolean from the first call decides whether the init-failed message
     * is shown.
     */
    private void initData() {
        a_2 config = new a_2.a_3().aXP();
        detector = new Detector(this, config);
        boolean isSuccess = detector.b(this, LicenseUtils.readLicense(this), "");
        detector.a(this, LicenseUtils.readLicense(this), "", "", "");
        if (!isSuccess) {
            messageHelper.showMessage(getString(R.string.meglive_detect_initfailed));
        }

        // The step list is loaded off the main thread, so code that reads
        // stepManager.detectionSteps checks it for null first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stepManager.loadSteps();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets the step animation and the first step start again after the
        // activity returns from onPause.
        animating = false;
        if (checkCameraPermission()) {
            openCamera();
        }
    }

    /**
     * Returns true when the camera can be opened now. On API 23 and later without the grant, it
     * asks the user and returns false, and openCamera is then called from
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 6666 must match the check in onRequestPermissionsResult, or a grant
            // there would finish the activity instead of opening the camera.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 6666);
            return false;
        } else {
            return true;
        }
    }

    private void openCamera() {
        //是否有前置摄像头，如果有则使用前置摄像头
        int cameraID = 0;
        // Camera id 1 is used when a front camera exists, otherwise id 0. onPreviewFrame applies
        // an extra 180-degree shift only for id 0.
        if (CameraManager.hasFrontCamera()) {
            cameraID = 1;
        }
        Camera mCamera = cameraManager.openCamera(this, cameraID);
        if (null != mCamera) {
            //方向
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraID, info);
            // The mirror flag comes from the camera's reported facing, not from the chosen id, so
            // the overlay matches the camera that actually opened.
            boolean isMirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            faceMask.setFrontal(isMirror);

            // The texture view and the face mask get the same layout params, so the overlay drawn
            // on the mask lines up with the preview pixels.
            RelativeLayout.LayoutParams params = cameraManager.getPreviewLayoutParams();
            textureView.setLayoutParams(params);
            faceMask.setLayoutParams(params);

            faceQualityManager = new FaceQualityManager(0.5F, 0.5F);

            // Resets the step manager's index each time the camera is opened, so a resumed session
            // starts from the first step.
            stepManager.currentStepIndex = -1;
        } else {
            messageHelper.showMessage(getString(R.string.meglive_camera_initfailed));
        }
    }

    /**
     * Slides the idle tips out and the first step view in, and shows the countdown when the
     * slide-out ends. It then posts stepRunnable, so the first step starts on a later main-loop
     * turn, after this frame's callback returns.
     */
    private void startStepAnimation() {

        // Reached on every quality-clean frame, so this guard keeps the animation and stepRunnable
        // to one run per resume.
        if (animating) {
            return;
        }
        animating = true;

        Animation inAnimation = AnimationUtils.loadAnimation(LivenessActivity.this, R.anim.liveness_rightin);
        final Animation outAnimation = AnimationUtils.loadAnimation(LivenessActivity.this, R.anim.liveness_leftout);
        bottomTipsHead.startAnimation(outAnimation);
        stepManager.stepViews[0].setVisibility(View.VISIBLE);
        stepManager.stepViews[0].startAnimation(inAnimation);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timeoutLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mainHandler.post(stepRunnable);
        jsonObject = new JSONObject();
    }

    /**
     * Returns early when the camera is not open, so stepRunnable still shows the first step, but
     * the detector is not reset or pointed at it.
     */
    private void prepareDetectionStep() {
        if (null == cameraManager.mCamera) {
            return;
        }

        mProgressBar.setVisibility(View.INVISIBLE);
        stepManager.resetSteps();
        // stepIndex must be 0 before the first step starts: startDetectionStep plays the plain
        // step instruction only at index 0, and c counts up from here.
        stepIndex = 0;
        detector.reset();
        if (null != stepManager.detectionSteps) {
            detector.a(stepManager.detectionSteps.get(0));
        }
    }

    /**
     * Reads the preview size from the camera on every frame and sends the raw bytes to detector.e
     * with an orientation in degrees.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The display rotation is subtracted from 360, and camera 0 subtracts a further 180. For
        // example, a rotation of 90 gives 270 for camera 1 and 90 for camera 0, and a rotation of
        // 0 gives 360 and 180.
        int orientation = 360 - cameraManager.getDisplayRotation(LivenessActivity.this);
        if (cameraManager.cameraId == 0) {
            orientation = orientation - 180;

        }
        detector.e(bytes, size.width, size.height, orientation);

    }

    /**
     * Moves to the next step and returns the type the detector should look for next. With three
     * steps, index 0 goes to 1 and returns step 1, then 1 goes to 2 and returns step 2, then 2
     * goes to 3, which equals the size, so the result fetch starts and DONE is returned.
     */
    @Override
    public Detector.DetectionType c(DetectionFrame detectionFrame) {
        voicePlayer.reset();
        stepIndex++;
        faceMask.setFaceInfo(null);

        if (stepIndex == stepManager.detectionSteps.size()) {
            mProgressBar.setVisibility(View.VISIBLE);
            fetchVerifyResult();
        } else {
            startDetectionStep(stepManager.detectionSteps.get(stepIndex), 10);
        }
        return stepIndex >= stepManager.detectionSteps.size() ? Detector.DetectionType.DONE : stepManager.detectionSteps.get(stepIndex);
    }


    /**
     * Runs detector.aXU on a new thread so the main thread is not blocked, then hands delta and
     * the image map back to the UI thread, because finishWithResult touches resources and finishes
     * the activity.
     */
    private void fetchVerifyResult() {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                final com.megvii.livenessdetection.a.a_2 result = detector.aXU();
                final String delta = result.delta;
                final Map<String, byte[]> images = result.kc;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult(R.string.verify_success, delta, images);
                    }
                });
            }
        });

        thread.start();
    }


    /**
     * Maps each failure type to a message string. Any type not listed keeps the generic failure
     * string, and finishWithResult then reports status 400 without images.
     */
    @Override
    public void a(Detector.DetectionFailedType detectionFailedType) {

        int resId = R.string.liveness_detection_failed;
        switch (detectionFailedType) {
            case TIMEOUT:
                resId = R.string.liveness_detection_failed_timeout;
                break;
            case ACTIONBLEND:
                resId = R.string.liveness_detection_failed_action_blend;
                break;
            case NOTVIDEO:
                resId = R.string.liveness_detection_failed_not_video;
                break;
        }

        finishWithResult(resId, null, null);

    }

    /**
     * While the phone is held upright or flat, this runs the face checks, updates the countdown
     * and draws the face overlay. Otherwise it replaces the prompt with an orientation hint, and
     * no step can start.
     */
    @Override
    public void a(long timeout, DetectionFrame frame) {
        if (sensorUtil.isVertical() || sensorUtil.isFlat()) {
            updateFaceState(frame);
            updateTimeout(timeout);
            faceMask.setFaceInfo(frame);

        } else {
            // Builds with one particular manufacturer string and a tilt angle of exactly 0 are
            // told to grant motion permission instead of being told to hold the phone upright.
            if (sensorUtil.tiltAngle == 0 && Build.MANUFACTURER.equals("HUAWEI")) {
                promptText.setText(R.string.meglive_getpermission_motion);
            } else {
                promptText.setText(R.string.meglive_phone_vertical);
            }
        }
    }

    /**
     * The first two score checks return early, so the quality manager's errors, and with them
     * startStepAnimation, are not reached for those frames. A null frame skips the score checks
     * and goes straight to faceQualityManager.d.
     */
    private void updateFaceState(DetectionFrame detectionFrame) {
        frameCounter++;

        if (detectionFrame != null) {
            com.megvii.livenessdetection.a.b_2 quality = detectionFrame.aXQ();
            if (quality != null) {
                // Any score above 0.5 wins over the later checks. The prompt still changes only on
                // the 11th frame counted since the last reset.
                if (quality.eSv > 0.5 || quality.eSR > 0.5) {
                    if (frameCounter > 10) {
                        frameCounter = 0;
                        promptText.setText(R.string.meglive_keep_eyes_open);
                    }
                    return;
                }
                if (quality.eSw > 0.5) {
                    if (frameCounter > 10) {
                        frameCounter = 0;
                        promptText.setText(R.string.meglive_keep_mouth_open);
                    }
                    return;
                }

                // Passes the frame's eST flag to stepManager.setFaceFrontal; the return paths
                // above skip this update.
                boolean calibrated = quality.eST;
                stepManager.setFaceFrontal(calibrated);
            }
        }

        List<FaceQualityManager.FaceQualityErrorType> errorTypes = faceQualityManager.d(detectionFrame);
        handleQualityErrors(errorTypes);
    }

    /**
     * An empty or null list means the frame passed, and this is the only place in the file that
     * starts the step animation. Otherwise only the first error in the list is shown.
     */
    public void handleQualityErrors(List<FaceQualityManager.FaceQualityErrorType> errorTypes) {
        if (errorTypes == null || errorTypes.size() == 0) {
            startStepAnimation();
            return;
        }

        // Not-found, position-deviated and non-integrity errors all show the same face-not-found
        // text. An error type not listed leaves tips empty, which would clear the prompt.
        FaceQualityManager.FaceQualityErrorType errorType = errorTypes.get(0);
        String tips = "";
        if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND) {
            tips = this.getString(R.string.face_not_found);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED) {
            tips = this.getString(R.string.face_not_found);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY) {
            tips = this.getString(R.string.face_not_found);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK) {
            tips = this.getString(R.string.face_too_dark);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT) {
            tips = this.getString(R.string.face_too_bright);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL) {
            tips = this.getString(R.string.face_too_small);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
            tips = this.getString(R.string.face_too_large);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY) {
            tips = this.getString(R.string.face_too_blurry);
        } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT) {
            tips = this.getString(R.string.face_out_of_rect);
        }
        if (frameCounter > 10) {
            frameCounter = 0;
            promptText.setText(tips);
        }
    }


    /**
     * Always calls setResult with RESULT_OK, so the caller must read the status code inside
     * DetectModel: "200" only when resId is verify_success and images is non-null, "400"
     * otherwise.
     */
    private void finishWithResult(int resId, final String delta, final Map<String, byte[]> images) {

        try {
            String result = getResources().getString(resId);
            playResultSound(resId);
            // Success is decided by comparing the resolved strings, so another message with the
            // same text as verify_success would also count as success.
            boolean isSuccess = result.equals(getResources().getString(R.string.verify_success));
            String imageBest = null;
            String imageEnv = null;
            String deltaData = delta;

            DetectModel detectModel;
            // Both images are Base64-encoded from the keys image_best and image_env. Any exception
            // in this block, including from encoding, goes to the catch branch below.
            if (images != null) {

                byte[] img_best = images.get("image_best");
                byte[] img_env = images.get("image_env");
                imageBest = Base64.encodeToString(img_best, Base64.DEFAULT);
                imageEnv = Base64.encodeToString(img_env, Base64.DEFAULT);

                //拍摄结果
                if (isSuccess) {
                    detectModel = new DetectModel("200",
                            imageBest,
                            "拍摄成功",
                            "",
                            imageEnv,
                            deltaData);
                } else {
                    detectModel = new DetectModel("400",
                            imageBest,
                            "拍摄失败",
                            "",
                            imageEnv,
                            deltaData);
                }
            } else {
                // With no image map, as on every failure callback, the model has empty image
                // fields but still carries any delta that was passed in.
                detectModel = new DetectModel("400",
                        "",
                        "人脸采集失败",
                        "",
                        "",
                        deltaData);
            }
            Intent intent = new Intent();
            intent.putExtra("data", detectModel);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // Even an error while building the result ends the activity with a 400 model whose
            // message is the full stack trace, so the caller always receives a "data" extra.
            e.printStackTrace();
            DetectModel detectModel = new DetectModel("400",
                    "",
                    stackTraceToString(e),
                    "",
                    "",
                    "");
            Intent intent = new Intent();
            intent.putExtra("data", detectModel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Prints the trace into an in-memory buffer and decodes it with the platform's default
     * charset.
     */
    private String stackTraceToString(Exception ex) {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        final PrintStream printWriter = new PrintStream(result);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return result.toString();
    }

    /**
     * Only verify_success plays the success sound; every other id, listed or not, plays the
     * failure sound.
     */
    private void playResultSound(int id) {
        if (id == R.string.verify_success) {
            playRawAudio(R.raw.meglive_success);
        } else if (id == R.string.liveness_detection_failed_not_video) {
            playRawAudio(R.raw.meglive_failed);
        } else if (id == R.string.liveness_detection_failed_timeout) {
            playRawAudio(R.raw.meglive_failed);
        } else if (id == R.string.liveness_detection_failed) {
            playRawAudio(R.raw.meglive_failed);
        } else {
            playRawAudio(R.raw.meglive_failed);
        }
    }

    private void playRawAudio(int audioRawId) {

        // One player is reused and reset before each new source. It is released once playback
        // completes.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (mMediaPlayer == mp) {
                        mMediaPlayer = null;
                    }
                }
            });
        }
        // Moves the reused player back to its idle state, because setDataSource is accepted only
        // from that state.
        mMediaPlayer.reset();

        try {
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(audioRawId);
            // Uses the offset and length of the raw resource inside the package, so only that
            // resource's bytes are played.
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // Closed right after setDataSource and before prepare and start.
            fileDescriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception ex) {
            // A failure to play is only logged, and finishWithResult goes on to finish the
            // activity.
            ex.printStackTrace();
        }
    }

    /**
     * Index of the active step in stepManager.detectionSteps. prepareDetectionStep sets it to 0
     * and c increments it.
     */
    private int stepIndex = 0;

    /**
     * Shows the step UI with the given timeout value and clears the old face overlay. The first
     * step plays only its instruction, while later steps play the well-done sound and then the
     * step sound.
     */
    public void startDetectionStep(Detector.DetectionType detectionType, long timeout) {
        stepManager.showStep(detectionType, timeout);
        faceMask.setFaceInfo(null);

        if (stepIndex == 0) {
            voicePlayer.playRawResource(voicePlayer.getStepResId(detectionType));
        } else {
            voicePlayer.playRawResource(R.raw.meglive_well_done);
            voicePlayer.playStepSound(detectionType);
        }
    }

    /**
     * Values of 0 or less are ignored. For example, a timeout of 7350 shows "7" and sets the
     * progress to 73, because integer division drops the remainder.
     */
    public void updateTimeout(final long timeout) {

        if (timeout > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    timeoutText.setText(timeout / 1000 + "");
                    circleProgressBar.setProgress((int) (timeout / 100));
                }
            });
        }
    }

    /**
     * Set only by the texture callbacks; setupPreviewSurface checks it so the camera is never
     * given a texture that is missing or destroyed.
     */
    private boolean mHasSurface = false;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mHasSurface = true;
        setupPreviewSurface();
        detector.a(this);
        cameraManager.setPreviewListener(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Releases the texture here and returns false, which per TextureView tells the view not to
     * release the surface itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mHasSurface = false;
        surface.release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void setupPreviewSurface() {
        if (!mHasSurface) {
            return;
        }
        cameraManager.setPreviewTexture(textureView.getSurfaceTexture());
    }

    /**
     * Drops pending main-thread work such as stepRunnable or countdown updates, so none of it runs
     * against the closed camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mainHandler.removeCallbacksAndMessages(null);
        cameraManager.closeCamera();
        voicePlayer.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detector != null) {
            detector.release();
        }

        messageHelper.onDestroy();
        stepManager.onDestroy();
        sensorUtil.release();
        if (null != mHandlerThread) {
            // quitSafely, available from API 18, lets messages already queued finish; older
            // versions fall back to quit, which drops them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }
        }
    }

    /**
     * Only the first grant result is checked, and any denial or other request code ends the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean isAllGranted = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isAllGranted = true;
        }

        if (isAllGranted && requestCode == 6666) {
            openCamera();
        } else {
            finish();
        }
    }

}
