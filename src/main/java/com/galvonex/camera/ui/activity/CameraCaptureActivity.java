/*
 * Runs a full-screen capture screen whose mode comes from the "extra_camera_capture_type" intent
 * extra: 1003 builds a CameraPresenter for the preview-shooting path, and any other value builds a
 * VideoCaptureController for recording. onCreate creates the view, reads the extras and then picks
 * the controller, so captureType and outputPath are known before the controller is built. The
 * controller reports back through the CameraErrorListener methods here: camera count, timer ticks,
 * focus, finish and errors. Each report updates the CameraCaptureView. A finished video opens
 * CompleteVideoActivity under request 36, and an edited image returns under request 37. Each
 * success ends with setResult and finish, and the EventBus registration made in onCreate is
 * removed in onDestroy.
 */
package com.galvonex.camera.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.camera.business.CameraCaptureView;
import com.galvonex.camera.business.CameraErrorListener;
import com.galvonex.camera.business.CaptureInfo;
import com.galvonex.camera.business.CaptureState;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.capture.CameraUtils;
import com.galvonex.camera.capture.CaptureFileUtils;
import com.galvonex.camera.event.CameraEvent;
import com.galvonex.camera.presenter.CameraPresenter;
import com.galvonex.camera.ui.widget.FlashPopupWindow;
import com.galvonex.camera.video.VideoCaptureController;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.permission.PermissionListener;
import com.galvonex.resource.ids.ResourceIds;
import com.galvonex.utils.LocalFileUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraCaptureActivity extends MelveNixFragmentActivity implements PermissionListener, CameraErrorListener, FlashPopupWindow.FlashSelectListener {

    /**
     * The active capture controller, assigned once in setupCaptureMode. Most click, key and
     * lifecycle handlers call it directly, so it must exist before any of them runs.
     */
    private CaptureInfo videoController;


    /**
     * Replaced by the value applyState returns, so it matches what the view actually shows.
     */
    private CaptureState captureState = CaptureState.makeVideo;
    /**
     * 仅仅拍照 / 仅仅视频
     */
    private int captureType = 1004;

    private CameraCaptureView cameraView;

    /**
     * 摄像头个数
     */
    int cameraCount = 0;


    private FlashPopupWindow flashDialog;



    /**
     * True only until the first onResume has passed it to resetFlash.
     */
    private boolean firstResume = true;

    /**
     * 输出路径
     */
    private String outputPath;

    /**
     * 方向
     */
    private int orientation;
    /**
     * 结束后是否跳转到图片编辑
     */
    private boolean completedWithEdit;
    /**
     * 编辑界面的来源
     */
    private int editFrom;

    /**
     * Kept from onRecordFinished so the request-36 result can report it; set to -1 on cancel.
     */
    private long videoSizeBytes;
    /**
     * Whole seconds of the current recording, truncated from the timer's milliseconds. Used for
     * the 2-second minimum and returned to the caller.
     */
    int recordSeconds;
    /**
     * Text such as "00:07", shown in the view and handed to the completion screen.
     */
    private String durationText;


    /**
     * Path of the last finished video. The result for request 36 falls back to it when no gallery
     * path comes back.
     */
    private String localVideoPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(ResourceIds.LayoutIds.act_camera_capture);

        initView();

        readIntentExtras();

        setupCaptureMode();

        // Registered last so events only arrive once the view and the controller exist; matched by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 根据拍摄类型初始化控件
     */
    private void setupCaptureMode() {
        // For example, captureType 1003 gives true, which selects shoot_preview, the camera
        // permission and CameraPresenter; 1004 gives makeVideo, the audio permission and
        // VideoCaptureController.
        boolean isShootPreview = captureType == 1003;

        setCaptureState(isShootPreview);
        cameraView.initBottomBar(isShootPreview);

        DisplayHelper.enableTranslucentStatus(this);
        if (isShootPreview){
            // The request codes 1001 and 1002 come back in onSucceed and onFailed, which hand them
            // to CameraUtils. The controller is created without waiting for that answer.
            checkPermission(1002,this, new String[]{Manifest.permission.CAMERA});
            videoController = new CameraPresenter(this,outputPath,this);
        }else {
            checkPermission(1001,this, new String[]{Manifest.permission.RECORD_AUDIO});
            videoController = new VideoCaptureController(CameraCaptureActivity.this,outputPath,CameraCaptureActivity.this);

        }
        // Needs the controller just created, which is why it follows the branch.
        cameraView.updateFlashView(false,videoController);
        cameraView.bindClickListeners();
    }


    public CaptureInfo getVideoController() {
        return videoController;
    }

    private void setCaptureState(boolean isShootPreview) {
        captureState = cameraView.applyState(isShootPreview ? CaptureState.shoot_preview : CaptureState.makeVideo);
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent != null) {
            // Absent extras leave captureType 1004, completedWithEdit true, editFrom 0 and
            // outputPath null. A null outputPath is later replaced by a generated path in
            // VideoCaptureController.openCamera.
            captureType = intent.getIntExtra("extra_camera_capture_type", 1004);
            completedWithEdit = intent.getBooleanExtra("extra_completed_with_edit", true);
            editFrom = intent.getIntExtra("extra_capture_edit_from", 0);
            outputPath = intent.getStringExtra("extra_capture_output_path");
        }
    }

    private void initView() {
        cameraView = new CameraCaptureView(this);
    }


    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
        CameraUtils.checkCameraPermission(this,requestCode);
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        CameraUtils.handlePermissionResult(this,requestCode);

    }


    /**
     * 录像 / 停止录像
     */
    public void onClickRecordVideo(View view) {
        // Storage is checked before either starting or stopping, so neither action runs without
        // it.
        if (CaptureFileUtils.isExternalStorageUnavailable()) {
            SafeToast.showShortToast(this, getString(ResourceIds.StringIds.ms_sd_error));
            return;
        }
        // Acts as a toggle. While recording it stops, but only after at least 2 whole seconds:
        // 1980 ms gives recordSeconds 1, so the tap only shows a toast. When not recording it
        // calls openCamera, which starts a recording in the video controller.
        if(videoController.isRecording()){
            //判断视频录制时长
            if(recordSeconds<2){
                CaptureFileUtils.showCenteredToast(ResourceIds.StringIds.ms_record_time_too_short);
                return;
            }
            videoController.stopRecord();

        }else {
            videoController.openCamera();
        }
    }

    /**
     * 切换摄像头
     */
    public void onChangeCamera(View view) {
        // cameraCount is still 0 before the preview has reported, so a tap that early shows the
        // no-camera message.
        if (0 == cameraCount) {
            SafeToast.showShortToast(this, getString(ResourceIds.StringIds.ms_no_camera));
        } else if (1 == cameraCount) {
            SafeToast.showShortToast(this, getString(ResourceIds.StringIds.ms_only_one_camera));
        } else {
            videoController.switchCamera();
            // The flash icon is refreshed because the other camera may differ in flash support.
            cameraView.updateFlashView(false,videoController);
        }
    }

    /**
     * 取消 / 退出
     */
    public void onBackHint(View view) {
        // The preview-shooting mode always leaves. Video mode leaves only in makeVideo state and
        // when no recording is running; otherwise it shows a toast.
        if (1003 == captureType) {
            finish();
        } else if (1004 == captureType) {
            if (captureState == CaptureState.makeVideo) {
                if (!videoController.isRecording()) {
                    finish();
                } else {
                    SafeToast.showShortToast(this, ResourceIds.StringIds.ms_tip_stop_record_first);
                }
            }

        }
    }

    /**
     * 闪光灯
     */
    public void onLightForbidden(View view) {

        // An open popup is closed first so that only one is ever shown. A new one is built only
        // when the view has a flash anchor.
        if(null !=flashDialog && flashDialog.isShowing()){
            flashDialog.dismiss();
        }
        FlashState flashState = videoController.getFlashState();

        if (cameraView.getFlashView() != null) {
            flashDialog = CameraUtils.createFlashPopup(this,cameraView.getFlashView(),flashState,captureType,this);
        }

    }





    /**
     * Clears the shown time to "00:00"; called after a video is handed on and when a recording is
     * discarded on pause.
     */
    public void resetDuration() {
        durationText = "00:00";
        cameraView.setRecordTime(durationText);
    }


    /**
     * 打开视频编辑界面
     */
    private void openCompleteVideo(String mLocalPath, long videoSize) {
        localVideoPath = mLocalPath;
        videoSizeBytes = videoSize;
        // durationText is passed before resetDuration clears it, so the completion screen gets the
        // final time. Request code 36 is the case handled in handleActivityResult.
        CompleteVideoActivity.startForResult(this, mLocalPath, durationText, videoSize, 36);
        resetDuration();
    }


    @Override
    public SurfaceView getSurfaceView() {
        return cameraView.getSurfaceView();

    }

    @Override
    public void onProgressChanged(int progress) {
        // VideoCaptureController passes Camera.getNumberOfCameras() through this callback, so the
        // value is stored as the camera count. A count of 1 or less hides the switch button.
        cameraCount = progress;
        if (cameraCount <= 1) {
            cameraView.hideSwitchCamera();
        }
        cameraView.updateFlashView(false,videoController);

    }



    @Override
    public void onPhotoTaken(boolean isSuccess, Bitmap bitmap, boolean isRotate, int degree, int orientation) {
    }




    @Override
    public void onRecordPrepared() {
        // Cleared at each new recording so the minimum-length check does not use the previous
        // clip's seconds.
        recordSeconds = 0;
        cameraView.onRecordStarted(videoController);
    }



    @Override
    public void onRecordTick(long elapsedMillis) {
        // Progress gets the raw milliseconds on every tick, while the text below changes only when
        // the whole second changes.
        cameraView.enableRecordButton();
        cameraView.setRecordProgress((int) elapsedMillis);

        // Integer division truncates: 1980 ms gives 1 and 2000 ms gives 2.
        int seconds = (int) (elapsedMillis / 1000);
        if (seconds == recordSeconds) {
            return;
        }
        recordSeconds = seconds;
        // 7 becomes "00:07" and 25 becomes "00:25". Both remaining branches write "00:" plus the
        // seconds; the video timer stops at 30000 ms, so that path ends at "00:30".
        if (seconds < 10) {
            durationText = "00:0" + recordSeconds;
        } else if (seconds < 30) {
            durationText = "00:" + recordSeconds;
        } else {
            durationText = "00:" + recordSeconds;
        }
        cameraView.setRecordTime(durationText);
    }

    @Override
    public void onRecordPaused() {
        // Sent when a running recording is discarded on pause, so the shown time starts from zero
        // again.
        resetDuration();
    }

    @Override
    public void onRecordResumed() {
        // The ticks that follow a resume bring the time and the progress up to date again.
    }

    @Override
    public void onError(int code, String msg) {
        // The view decides how to present the code and message.
        cameraView.onRecordError(code, msg);
    }

    @Override
    public void onWarning(int code, String msg) {
        // Shows the permission-denied notice whatever the code and message are.
        CameraUtils.showCameraPermissionDenied(this);
    }

    @Override
    public void onRecordFinished(String mLocalPath, long videoSize) {
        // 更新界面
        cameraView.updateFlashView(false,videoController);
        // The flash icon is refreshed first, because stopping turns the flash off.
        openCompleteVideo(mLocalPath, videoSize);
    }

    @Override
    public void onFocusChanged(float x, float y) {
        // The coordinates are raw screen positions from the tap that triggered focusing.
        cameraView.updateFocus(captureType, orientation, x, y);
    }

    @Override
    public void onFlashChanged(boolean hasFlash) {
        // VideoCaptureController sends its autofocus result here; the focus marker is shown
        // whether the value is true or false.
        cameraView.setFocusVisible(true);
    }

    @Override
    public void onCameraSwitched(boolean isFacingFront) {
        cameraView.setFocusVisible(false);
    }

    @Override
    public void onOrientationChanged(boolean success, int errCode) {
        // On failure the error code becomes a toast and nothing else happens.
        if (!success) {
            CameraUtils.showCaptureErrorToast(errCode);
            return;
        }


         // An empty path stops here without a result. Otherwise the image goes to the editor (the
         // default) or straight back to the caller.
         String path = CameraUtils.getExistingFilePath(videoController);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (completedWithEdit) {
            CameraUtils.openImageEditor(this, path, editFrom);
        } else {
            returnResult(path);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading dialog left open from an earlier screen is closed when this screen returns.
        LoadingDialogHelper.getInstance().dismissLoading();
        cameraView.setFocusVisible(false);
        // The flag is cleared only after it is read, so only the first resume passes true.
        cameraView.resetFlash(firstResume);

        firstResume = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While video mode is recording, every key event, back included, is consumed with a toast
        // instead of being dispatched.
        if(1004 == captureType){
            if(videoController.isRecording()){
                SafeToast.showShortToast(this, ResourceIds.StringIds.ms_tip_stop_record_first);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Delivered on the main thread, so finishing and view changes are done there. Notify types
     * 100, 101 and 102 are handled; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(CameraEvent event) {
        if (event.notifyType == 100) {
            finish();
        } else if (event.notifyType == 101) {
            cameraView.updateNavigationBarHeight(orientation, videoController);
        } else if (event.notifyType == 102) {
            cameraView.resetFlash(firstResume);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // For the video controller, a recording still running at pause is discarded, not saved.
        videoController.releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no event reaches the controller or view while they are being
        // torn down.
        EventBus.getDefault().unregister(this);
        videoController.destroy();
        cameraView.stopPointAnimation();
        dismissFlashDialog();
        super.onDestroy();
    }


    private void dismissFlashDialog() {
        // The field is cleared only when the popup was still showing.
        if (null != flashDialog) {
            if (flashDialog.isShowing()) {
                flashDialog.dismiss();
                flashDialog = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.handleActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the state
        // unchanged.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 36:
                    String galleryPath = null;
                    if(data != null){
                        galleryPath = data.getStringExtra("intent_galley_path_of_video");
                    }
                    // An absent or empty gallery path falls back to the local video path, so the
                    // caller always gets a path in this extra.
                    intent.putExtra("intent_galley_path_of_video", TextUtils.isEmpty(galleryPath) ? localVideoPath : galleryPath);
                    intent.putExtra("intent_local_path_of_video",localVideoPath);
                    intent.putExtra("intent_the_time_of_video",recordSeconds);
                    intent.putExtra("intent_the_size_of_video",videoSizeBytes);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case 37:
                    Uri uri = data.getParcelableExtra("IMAGE_URI");
                    // All four checks must pass: a URI with a path and a non-empty save path.
                    // Otherwise the screen stays open with no result.
                    if (uri == null || TextUtils.isEmpty(uri.getPath()) || !data.hasExtra("IMAGE_SAVE_PATH") ||
                            TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                        return;
                    }
                    String newFilePath = data.getStringExtra("IMAGE_SAVE_PATH");
                    String oldFilePath = videoController.getOutputPath();
                    if (!TextUtils.isEmpty(newFilePath)) {
                        try {
                            // The controller's earlier output is deleted only when the editor
                            // saved to a different file, so the kept image is never removed.
                            if (!TextUtils.equals(newFilePath, oldFilePath)) {
                                FileUtils4.deleteFile(oldFilePath);
                            }
                            LocalFileUtils.scanMediaFile(newFilePath);
                            returnResult(newFilePath);
                        } catch (Exception e) {
                            Logger2.error(e.getMessage());
                        }
                    }

                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the completion screen clears the stored clip details so a later result
            // cannot report them.
            localVideoPath = null;
            videoSizeBytes = -1l;
            durationText = null;
        }
    }

    @Override
    public void onPreviewBack() {
        // VideoCaptureController calls this when switching cameras throws.
        CameraUtils.showCameraPermissionDenied(this);
    }

    public void startCapture() {
        // Only the preview-shooting mode starts capture this way.
        if (captureType == 1003) {
            videoController.startRecord();
        }
    }

    /**
     * 返回结果给调用界面
     */
    private void returnResult(String path) {
        Intent intent = new Intent();
        // The single extra the caller reads; finish follows immediately.
        intent.putExtra("extra_capture_file_return", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStateSelected(FlashState flashMode) {
        // The flash mode chosen in the popup goes straight to the controller.
        videoController.setFlashState(flashMode);
    }

    @Override
    public void onDismissed() {
        // Redraws the flash icon once the popup closes so it shows the mode now in effect.
        cameraView.updateFlashView(false,videoController);
    }


}
