/*
 * Runs the face-enrollment screen: a full-screen front-camera preview, an optional guide, photo
 * capture, a confirm dialog, then enrollment through FaceEnrollViewModel. The camera starts only
 * after the first layout pass, because its preview size comes from the measured SurfaceView, and
 * only once camera permission is held. A captured frame is saved off the calling thread, the user
 * confirms or retakes it, and a confirmed path goes to the view model. Its LiveData result either
 * shows an error or, on success, returns the wrapper to the caller and closes. The current label
 * of the single action button decides what a tap does.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.MainThread;
import com.galvonex.face.callback.ResultListener;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.util.FaceDialogs;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.camera.CameraManager2;
import com.galvonex.face.util.camera.CameraCallback;
import com.galvonex.face.util.camera.PhotoProcessor;
import com.galvonex.face.viewmodel.FaceEnrollViewModel;
import com.galvonex.face.widget.view.EnrollGuideLayout;
import com.galvonex.face.widget.view.EnrollStatusLayout;
import com.galvonex.log.Logger;
import com.galvonex.module.face.R;
import com.galvonex.permission.PermissionListener;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FaceEnrollActivity extends MelveNixFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PermissionListener {
    // 自己的相机
    private SurfaceView previewView;
    /**
     * Null until startCamera runs, and null again after releaseCamera.
     */
    private CameraManager2 cameraHelper;
    /**
     * Tracks device rotation while the preview surface exists; its angle is passed along with each
     * capture.
     */
    private ScreenOrientationListener orientationListener;
    /**
     * Stays null when the launching Intent carried no config, and initGuide then skips the guide.
     */
    private FaceEnrollConfig config;
    private FaceEnrollViewModel viewModel;
    /**
     * Handle on the background save of the latest capture, disposed in onDestroy.
     */
    private Disposable captureDisposable;
    /**
     * Set by the background save so that retryCapture can delete the file later.
     */
    private String capturedPhotoPath;
    // 控制操作
    private TextView cancelButton;
    /**
     * Shared with the guide and status layouts through setViews; its current label selects what
     * handleAction does.
     */
    private TextView actionButton;
    // 录入弹窗
    private EnrollStatusLayout statusLayout;
    // 录入引导
    private EnrollGuideLayout guideLayout;
    // 首次 onResume 时不重启相机
    private boolean isFirstResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_face_enroll);

        DisplayHelper.initStatusBar(this);
        DisplayHelper.setStatusBarStyle(this, 14);

        // The config must be parsed before initGuide reads it, and the views must exist before
        // initGuide uses guideLayout.
        parseIntent();
        observeEnrollResult();
        initViews();
        initGuide();
    }

    private void observeEnrollResult() {
        // The observer is bound to this activity's lifecycle, so results stop arriving once it is
        // destroyed.
        viewModel = FaceEnrollViewModel.obtain(this);
        viewModel.getEnrollLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResult((FaceEnrollWrapper) o);
            }

            // On success the success state is shown first and finishWithResult delays closing so
            // that it stays visible; on failure the error code picks the message and the screen
            // stays open.
            public void handleResult(final FaceEnrollWrapper wrapper) {
                if (wrapper.success) {
                    // 显示录入成功弹窗，延时后返回结果并关闭页面
                    statusLayout.showEnrollSuccess();
                    finishWithResult(wrapper);
                } else {
                    // 显示录入错误弹窗
                    statusLayout.showEnrollFailure(wrapper.errCode);
                }
            }
        });
    }

    private void finishWithResult(final FaceEnrollWrapper wrapper) {
        // The 650 ms delay keeps the success state on screen; after it, the wrapper is returned
        // under EXTRA_FACE_ENROLL_RESULT with RESULT_OK and the screen closes.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FACE_ENROLL_RESULT", wrapper);
                setResult(RESULT_OK, intent);
                FaceEnrollActivity.this.finish();
            }
        }, 650);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Leaves config null when there is no Intent or no config extra, which disables the guide.
        if (intent == null || intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG") == null) {
            return;
        }
        config = (FaceEnrollConfig) ResourceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG"));
    }

    private void initViews() {
        previewView = findViewById(R.id.previewView);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // The camera cannot start until the preview has been measured, so startup waits for the
        // first global layout.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        orientationListener = new ScreenOrientationListener(this);

        cancelButton = findViewById(R.id.btnCancel);
        guideLayout = findViewById(R.id.enrollGuideLayout);
        statusLayout = findViewById(R.id.enrollProgressLayout);
        actionButton = findViewById(R.id.btnAction);
        statusLayout.setViews(actionButton, cancelButton);
        guideLayout.setViews(actionButton, cancelButton);

        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void initGuide() {
        // Set here so that the onResume which follows creation does not try to restart the camera;
        // onGlobalLayout starts it instead.
        isFirstResume = true;
        if (config != null && config.showGuide) {
            guideLayout.showEnrollGuide();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once so that the permission check and camera start happen only on the first
        // layout pass.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!ConfirmDialogUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Request code 4097 is matched in onSucceed to start the camera once permission is
            // granted; a denial is only logged.
            checkPermission(4097, this, new String[]{Manifest.permission.CAMERA});
        } else {
            startCamera();
        }
    }

    public void onPhotoCaptured(final byte[] photoData, final int cameraRotation, final boolean mirror, final int screenAngle) {
        Logger.d("yzj_face", "enroll photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);
        // The photo is saved in the background and the consumer passes the resulting path to
        // checkCapturedPhoto.
        captureDisposable = AsyncUtils.runAsync(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String path = PhotoProcessor.savePhoto(photoData, cameraRotation, true, !mirror, null);
                // The path is kept so that retryCapture can delete this file later.
                capturedPhotoPath = path;
                e.onNext(path);
                e.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                checkCapturedPhoto(path);
            }
        }, 0);
    }

    private void checkCapturedPhoto(final String path) {
        // An empty path means the save failed, so a toast is shown and nothing else happens.
        if (TextUtils.isEmpty(path)) {
            SafeToast.showShortToast(this, R.string.face_take_picture_error);
            return;
        }
        // Writes the capture time into the photo's EXIF data before the user sees the confirm
        // dialog.
        LocalFileUtils.writeExifTime(path);
        FaceDialogs.showUploadAlert(this, path, new ResultListener() {
            @Override
            public void onCheckResult(int which) {
                // 103 sends the photo for enrollment and shows the progress state; 104 deletes the
                // file, rescans its path and resumes the preview; any other value does nothing.
                if (which == 103) {
                    viewModel.enroll(path);
                    statusLayout.showEnrolling();
                } else if (which == 104) {
                    FileUtils.deleteFile(path);
                    LocalFileUtils.scanMediaFile(path);
                    cameraHelper.resumePreview();
                }
            }
        });
    }

    public void cancelPendingCapture() {
        // Disposing the pending save keeps its result from reaching checkCapturedPhoto after the
        // screen is gone; a null or already disposed handle is skipped.
        if (captureDisposable != null && !captureDisposable.isDisposed()) {
            captureDisposable.dispose();
        }
    }

    /**
     * Reached from the retake label: the previous photo file is removed before the preview
     * resumes.
     */
    public void retryCapture() {
        deleteCapturedFile();
        cameraHelper.resumePreview();
    }

    private void deleteCapturedFile() {
        if (!TextUtils.isEmpty(capturedPhotoPath)) {
            FileUtils.deleteFile(capturedPhotoPath);
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        cancelPendingCapture();
        super.onDestroy();
    }

    private void releaseCamera() {
        if (cameraHelper != null) {
            cameraHelper.release();
            // Nulling the field makes later takePicture calls do nothing and keeps a second
            // release from running.
            cameraHelper = null;
        }
    }

    private void startCamera() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CameraCallback listener = new CameraCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {

            }

            @Override
            public void onCameraOpened(Camera camera, int w, int h, boolean isLandscape) {
                Logger.d("yzj_face", "onCameraOpened: " + w + "  " + h + " " + isLandscape);
                Camera.Size size = camera.getParameters().getPreviewSize();
                Logger.d("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onCameraClosed() {
                Logger.d("yzj_face", "onCameraClosed: ");
            }

            @Override
            public void onPictureTaken(byte[] data, int cameraRotation, boolean mirror) {
                Logger.d("yzj_face", "take picture: cameraRotation=" + cameraRotation + ",screenAngle=" + orientationListener.getRotation());
                // The screen angle is sampled at capture time and passed along with the camera's
                // rotation and mirror flag.
                onPhotoCaptured(data, cameraRotation, mirror, orientationListener.getRotation());
            }

            @Override
            public void onCameraError(Exception e) {
                Logger.d("yzj_face", "onCameraError: " + e.getMessage());
            }
        };

        CameraManager2.CameraManagerBuilder builder = new CameraManager2.CameraManagerBuilder();
        // Reads the measured preview size, so this must run after layout; the display rotation and
        // the front-facing camera are fixed at build time.
        cameraHelper = builder.previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .facing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .autoFocus(false)
                .previewView(previewView)
                .previewFrameEnabled(true)
                .callback(listener)
                .build();
        cameraHelper.init();
        cameraHelper.start();
    }

    public void takePicture() {
        if (cameraHelper != null) {
            cameraHelper.takePicture();
        }
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        // Only the camera request code starts the camera; any other code is ignored.
        if (requestCode == 4097) {
            startCamera();
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        Logger.d("yzj_face", "on request permission result failed.");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("yzj_face", "camera preview surface created.");
        // Orientation tracking lives only while the preview surface exists: it is enabled here and
        // disabled in surfaceDestroyed.
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("yzj_face", "camera preview surface changed.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("yzj_face", "camera preview surface destroyed.");
        orientationListener.disable();
    }

    @Override
    public void finish() {
        // Every exit, including the delayed one after success, plays the slide-down animation that
        // mirrors the launcher's slide-up entry.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == actionButton) {
            handleAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the resume that directly follows onCreate, before the camera exists; later resumes
        // restart the camera if it reports stopped.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (cameraHelper != null && cameraHelper.isStopped()) {
            cameraHelper.start();
        }
    }

    private void handleAction() {
        // The button is reused across phases, so its shown label is compared with the string
        // resources: enroll-now dismisses the guide, capture-register takes a photo, and
        // capture-again dismisses the status layout and retakes. A label that matches none does
        // nothing.
        CharSequence text = (actionButton).getText();
        if (TextUtils.equals(ResourceUtils.getStringById(R.string.face_btn_enroll_now), text)) {
            guideLayout.dismiss();
        } else if (TextUtils.equals(ResourceUtils.getStringById(R.string.face_btn_capture_register), text)) {
            captureNow();
        } else if (TextUtils.equals(ResourceUtils.getStringById(R.string.face_btn_capture_again), text)) {
            statusLayout.dismiss();
            retryCapture();
        }
    }

    /**
     * Goes through takePicture, which does nothing when the camera has not been started or has
     * been released.
     */
    private void captureNow() {
        takePicture();
    }
}
