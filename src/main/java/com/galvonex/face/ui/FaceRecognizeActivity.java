/*
 * Runs a face check with the front camera, which opens once the preview surface has been laid out
 * and camera permission is granted. On the action button it takes a photo, saves it off the main
 * thread, uploads it for comparison and shows the verdict. Control flows handleAction,
 * takePicture, the camera callback's onPictureTaken, processPhoto, onPhotoSaved,
 * handleCompareResult, then dispatchResult, which returns the result and finishes or deletes the
 * photo and resumes the preview for another try. isCapturing spans this whole chain, and
 * startTime, set in onCreate, is what the timeout check measures against.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.common.util.MainThread;
import com.galvonex.module.res.R;
import com.galvonex.face.recognize.CompareCallback;
import com.galvonex.face.recognize.CompareResult;
import com.galvonex.face.callback.ResultListener;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.util.FaceDialogs;
import com.galvonex.face.util.network.FaceCompareRequester;
import com.galvonex.face.util.RecognizeChecker;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.camera.PhotoProcessor;
import com.galvonex.face.util.camera.CameraCallback;
import com.galvonex.face.util.camera.CameraManager2;
import com.galvonex.face.viewmodel.FaceRecognizeViewModel;
import com.galvonex.face.widget.view.RecognizeStatusLayout;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.CutoutScreenHelper;
import com.galvonex.utils.LocalFileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class FaceRecognizeActivity extends MelveNixFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PermissionListener {
    /**
     * Null until openCamera runs and again after releaseCamera, so every use checks for null
     * first.
     */
    private CameraManager2 cameraManager;
    private SurfaceView previewSurface;
    private View closeButton;
    private TextView actionButton;
    private RecognizeStatusLayout statusLayout;
    //首次 onResume 时相机尚未打开，跳过一次
    private boolean ignoreNextResume;

    private FaceRecognizeViewModel viewModel;

    /**
     * Stays null when the intent lacks the config extra; processPhoto reads its waterMark and the
     * timeout check receives it.
     */
    protected FaceRecognizeConfig config;


    /**
     * Holds the latest photo-save task so onDestroy can dispose it if it is still running.
     */
    private Disposable recognizeDisposable;
    /**
     * Written on the worker thread inside processPhoto and read by deletePhotoFile when a failed
     * attempt is reset.
     */
    private String photoPath;
    private ScreenOrientationListener orientationListener;

    /**
     * 开始识别的时间，用以判断是否操作超时
     */
    private long startTime = -1;

    /**
     * True from the moment a capture starts until the result has been dispatched or the save
     * failed; while true, handleAction takes no new picture.
     */
    private AtomicBoolean isCapturing = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_face_recognize);
        DisplayHelper.enableTranslucentStatus(this);
        // Locks the screen to its current orientation for the whole check.
        DisplayHelper.setOrientationManually(this, ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        readConfig();
        initViewModel();
        initViews();
        // Runs last so the timeout clock starts once the screen is set up; it also arms the skip
        // of the first onResume.
        markRecognizeStart();
    }

    private void initViewModel() {
        viewModel = FaceRecognizeViewModel.obtain(this);
    }

    /**
     * Success is shown only when the comparison call succeeded and auth passed; every other
     * combination shows failure, and dispatchResult applies the same test to decide what happens
     * next.
     */
    private void handleCompareResult(FaceCompareWrapper wrapper) {
        if (wrapper.compareSuccess) {
            if (wrapper.isAuthPassed()) {
                statusLayout.showRecognizeSuccess();
            } else {
                statusLayout.showRecognizeFailure();
            }
        } else {
            statusLayout.showRecognizeFailure();
        }
        dispatchResult(wrapper);
    }

    private void dispatchResult(FaceCompareWrapper wrapper) {
        // The 650 ms delay keeps the success or failure state on screen before the activity
        // finishes or resets.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared only here, so the action button stays blocked through the whole upload
                // and result display.
                isCapturing.set(false);
                if (wrapper.compareSuccess && wrapper.isAuthPassed()) {
                    // The passing wrapper is both broadcast on EventBus and returned to the caller
                    // as the result extra.
                    EventBus.getDefault().post(wrapper);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", wrapper);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Failure path: the saved photo is deleted, the preview resumes and the status
                    // overlay hides, leaving the user free to press the button again.
                    resetRecognition();
                    statusLayout.dismiss();
                }
            }
        }, 650);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the camera does not exist yet, since openCamera waits
        // for layout, so the flag is just consumed; later resumes restart a camera that was
        // stopped.
        if (ignoreNextResume) {
            ignoreNextResume = false;
        } else {
            if (cameraManager != null && cameraManager.isStopped()) {
                cameraManager.start();
            }
        }
    }

    private void readConfig() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG") != null) {
                config = ResourceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG"));
            }
        }
    }

    private void initViews() {
        new CutoutScreenHelper(this).enableCutoutModeDefault();
        previewSurface = (SurfaceView) findViewById(R.id.previewView);
        final SurfaceHolder holder = previewSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // openCamera needs the surface's measured size, which exists only after layout;
        // onGlobalLayout removes this listener so the camera is opened once.
        previewSurface.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientationListener = new ScreenOrientationListener(this);
        closeButton = findViewById(R.id.btnClose);
        statusLayout = (RecognizeStatusLayout) findViewById(R.id.recognizeStatusLayout);
        actionButton = (TextView) findViewById(R.id.btnAction);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void markRecognizeStart() {
        ignoreNextResume = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onGlobalLayout() {
        previewSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Request code 4097 is matched in onSucceed; if permission is refused, onFailed only logs
        // and the camera stays closed.
        if (!ConfirmDialogUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            checkPermission(4097, this, new String[]{Manifest.permission.CAMERA});
        } else {
            openCamera();
        }
    }

    /**
     * Saves the JPEG data on a background thread through AsyncUtils.runAsync and hands the saved
     * path to onPhotoSaved; config must be set because its waterMark is read here.
     */
    public void processPhoto(final byte[] data, final int cameraRotation,
                             final boolean isFrontCamera, final int screenAngle) {
        Logger2.debug("yzj_face", "recognize photo capture:" + "screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);
        recognizeDisposable = AsyncUtils.runAsync(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The path is also kept in photoPath so resetRecognition can delete the file
                // later.
                String path = photoPath = PhotoProcessor.savePhoto(data, cameraRotation, false, !isFrontCamera,config.waterMark);
                emitter.onNext(path);
                emitter.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String r) throws Exception {
                onPhotoSaved(r);
            }
        }, 0);
    }

    private void onPhotoSaved(String photoPath) {
        // An empty path means saving failed: the capture flag is released so the button works
        // again, and a toast tells the user.
        if (TextUtils.isEmpty(photoPath)) {
            isCapturing.set(false);
            SafeToast.showShortToast(this, R.string.face_take_picture_error);
            return;
        }
        // The capture time is written into the file's EXIF data before it is uploaded.
        LocalFileUtils.writeExifTime(photoPath);
        statusLayout.showRecognizing();
        // The status switches to recognizing while the upload and comparison run; their callback
        // feeds handleCompareResult.
        FaceCompareRequester.uploadAndCompare(photoPath, new CompareCallback() {
            @Override
            public void onCompareResult(boolean success, String localPath, String fileId, FaceCompareData data, CompareResult r) {
                // The result is read as r.status regardless of success, so the callback is
                // expected to supply a non-null CompareResult.
                handleCompareResult(FaceCompareWrapper.wrap(success, r.status, localPath, fileId, data));
            }
        });
    }

    public void cancelPendingTask() {
        if (recognizeDisposable != null && !recognizeDisposable.isDisposed()) {
            recognizeDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is released before the pending save task is disposed.
        releaseCamera();
        cancelPendingTask();
        super.onDestroy();
    }

    private void releaseCamera() {
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
    }

    private void openCamera() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Of these callbacks only onPictureTaken moves the flow forward; the others just log.
        CameraCallback cameraCallback = new CameraCallback() {
            @Override
            public void onCameraOpened(Camera camera, int cameraRotation, int screenAngle, boolean isFrontCamera) {
                Logger2.debug("yzj_face", "onCameraOpened: " + cameraRotation + "  " + screenAngle + " " + isFrontCamera);
                Camera.Size size = camera.getParameters().getPreviewSize();
                Logger2.debug("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onCameraClosed() {
                Logger2.debug("yzj_face", "onCameraClosed: ");
            }

            @Override
            public void onPictureTaken(byte[] data, int cameraRotation, boolean isFrontCamera) {
                // OrientationEventListener reports degrees from 0 to 359, or -1 when the device is
                // near flat, so the angle passed on may be -1.
                Logger2.debug("yzj_face", "take picture: cameraRotation=" + cameraRotation + ",screenAngle=" + orientationListener.getRotation());
                processPhoto(data, cameraRotation, isFrontCamera, orientationListener.getRotation());

            }

            @Override
            public void onCameraError(Exception e) {
                Logger2.debug("yzj_face", "onCameraError: " + e.getMessage());
            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                //预览数据
            }
        };
        // The preview size comes from the surface's measured width and height, which is why
        // openCamera is reached only from onGlobalLayout or after permission is granted.
        cameraManager = new CameraManager2.CameraManagerBuilder()
                .previewViewSize(new Point(previewSurface.getMeasuredWidth(), previewSurface.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .facing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .previewFrameEnabled(false)
                .previewView(previewSurface)
                .autoFocus(true)
                .callback(cameraCallback)
                .build();
        // init must run before start; takePicture and resumePreview work on the camera started
        // here.
        cameraManager.init();
        cameraManager.start();
    }

    public void takePicture() {
        if (cameraManager != null) {
            cameraManager.takePicture();
        }
    }

    @Override
    public void onSucceed(int requestCode, List<String> permissions) {
        if (requestCode == 4097) {
            openCamera();
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> permissions) {
        Logger2.debug("yzj_face", "on request permission result failed.");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.debug("yzj_face", "camera preview surface created.");
        // Orientation is tracked only while the preview surface exists and is switched off again
        // in surfaceDestroyed.
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.debug("yzj_face", "camera preview surface changed.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.debug("yzj_face", "camera preview surface destroyed.");
        orientationListener.disable();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every exit path (close button, timeout dialog, success)
        // slides the screen out downward.
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    /**
     * Deletes the previous photo and resumes the preview frozen by the capture, ready for another
     * attempt.
     */
    public void resetRecognition() {
        deletePhotoFile();
        if (cameraManager != null) {
            cameraManager.resumePreview();
        }
    }

    private void deletePhotoFile() {
        if (!TextUtils.isEmpty(photoPath)) {
            FileUtils4.deleteFile(photoPath);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two buttons wired up in initViews.
        if (v == closeButton) {
            finish();
        } else if (v == actionButton) {
            handleAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the close button or a finished check is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when the button's label equals the sign-in string; any other label does nothing.
     * The checks run in order: network, timeout, then the capture flag. If RecognizeChecker.check
     * reports a timeout, the dialog opens and a result code of 100 finishes the activity; any
     * other code leaves it open.
     */
    private void handleAction() {
        String txt = actionButton.getText().toString();
        if (TextUtils.equals(ResourceUtils.getString(R.string.face_btn_recognize_sign_in), txt)) {
            if (!ConnectivityUtils.isConnected()) {
                SafeToast.showShortToast(this, R.string.face_tips_net_available);
                return;
            }
            if (RecognizeChecker.check(config, startTime)) {
                FaceDialogs.showOpTimeout(this, new ResultListener() {
                    @Override
                    public void onCheckResult(int r) {
                        if (r == 100) {
                            finish();
                        }
                    }
                });
            } else {
                // Setting the flag before takePicture blocks repeated taps until dispatchResult or
                // a failed save clears it.
                if (!isCapturing.get()) {
                    isCapturing.set(true);
                    takePicture();
                }
            }
        }
    }
}
