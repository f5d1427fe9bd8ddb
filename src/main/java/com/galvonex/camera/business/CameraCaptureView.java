/*
 * Binds the camera screen's views from the activity layout and switches them between photo preview
 * and video recording. applyState picks the preview or recording layout. The recording callbacks
 * (onRecordStarted, onRecordStopped, onRecordError) swap the record button image, show or hide the
 * timer and blinking point, and hide the back and switch-camera buttons while recording. The flash
 * icon is worked out from a CaptureInfo's facing, flash support and flash state. Clicks on the
 * five controls registered by bindClickListeners are passed to the activity. Most methods return
 * early once DialogUtils reports the activity as finished.
 */
package com.galvonex.camera.business;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.util.DensityUtils;
import com.galvonex.camera.capture.CameraUtils;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.AppContext;
import com.galvonex.res.camera.ResourceIds;
import com.galvonex.log.Logger2;
import com.galvonex.utils.CutoutScreenHelper;
import com.galvonex.utils.dialog.DialogUtils;

/**
 * 功能描述 ：界面
 */
public class CameraCaptureView implements View.OnClickListener {

    /*拍照界面的控件**/
    SurfaceView mSurfaceView;
    ImageView focusTipView;
    ImageView recordButton;
    RelativeLayout topOperationBar;
    RelativeLayout bottomBar;
    ImageView backCancelView;
    ImageView changeCameraView;
    ImageView pointRecordView;
    TextView recordTimeView;
    ImageView flashLightView;
    ImageView shootView;
    CircleProgressView progressView;
    CameraCaptureActivity activity;
    AnimationDrawable pointAnimation;

    /**
     * Views are looked up in the activity's current layout, so that layout must be set before this
     * constructor runs; otherwise progressView would be null and setMax would throw.
     */
    public CameraCaptureView(CameraCaptureActivity activity) {
        this.activity = activity;
        mSurfaceView = activity.findViewById(ResourceIds.id.surface_camera);
        focusTipView = activity.findViewById(ResourceIds.id.iv_focus_tip);
        recordButton = activity.findViewById(ResourceIds.id.act_make_video_iv_record);
        topOperationBar = activity.findViewById(ResourceIds.id.rl_top_operation);
        bottomBar = activity.findViewById(ResourceIds.id.rl_bottom_bar);
        backCancelView = activity.findViewById(ResourceIds.id.iv_back_cancel);
        changeCameraView = activity.findViewById(ResourceIds.id.iv_change_camera);
        pointRecordView = activity.findViewById(ResourceIds.id.iv_point_record);
        flashLightView = activity.findViewById(ResourceIds.id.iv_light_forbidden);
        recordTimeView = activity.findViewById(ResourceIds.id.tv_video_record_time);
        shootView = activity.findViewById(ResourceIds.id.shootIV);

        progressView = activity.findViewById(ResourceIds.id.act_make_video_cpv);
        // setRecordProgress values are measured against this maximum: 15000 fills half the ring
        // and 30000 fills all of it.
        progressView.setMax(30000);
        pointRecordView.setImageResource(ResourceIds.drawable.video_record_point_anim);
        // The cast works only if the drawable set just above is an AnimationDrawable; the
        // reference is kept so that later methods can start and stop the blinking point.
        pointAnimation = (AnimationDrawable) pointRecordView.getDrawable();
    }

    /**
     * 更新视图状态
     */
    public CaptureState applyState(final CaptureState state) {
        // Only these two states change any views; any other state leaves the screen as it is and
        // is still returned unchanged.
        if (state == CaptureState.shoot_preview) {//预览界面切换界面状态
            changeCameraView.setVisibility(View.VISIBLE);
            shootView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            topOperationBar.setVisibility(View.VISIBLE);
            hideRecordInfo();
            mSurfaceView.setEnabled(true);
        } else if (state == CaptureState.makeVideo) {//录制视频界面切换界面状态
            changeCameraView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            shootView.setVisibility(View.GONE);
            topOperationBar.setVisibility(View.VISIBLE);
            mSurfaceView.setEnabled(true);
        }
        return state;
    }

    /**
     * 隐藏动画点和时间显示
     */
    private void hideRecordInfo() {
        recordTimeView.setVisibility(View.GONE);
        pointRecordView.setVisibility(View.GONE);
    }

    public void setRecordProgress(int duration) {
        progressView.setProgress(duration);
    }

    public void setRecordTime(String duration) {
        recordTimeView.setText(duration);
    }

    /**
     * onRecordStarted disables the button, so this is the path that makes it clickable again while
     * recording.
     */
    public void enableRecordButton() {
        if (!recordButton.isEnabled()) {
            recordButton.setEnabled(true);
        }
    }

    public void stopPointAnimation() {
        if (pointAnimation != null && pointAnimation.isRunning()) {
            pointAnimation.stop();
        }
    }

    /**
     * The code and message are only logged; the user sees the generic start-video error and the
     * activity's duration is reset.
     */
    public void onRecordError(int i, String s) {
        if (activity == null || DialogUtils.isActivityFinished(activity)) {
            return;
        }
        activity.resetDuration();
        CameraUtils.showStartVideoError(activity);
        Logger2.debug(getClass().getSimpleName(),"onRecordError:" + "code=" + i + ",errMsg=" + s);
    }

    public void onRecordStarted(CaptureInfo info) {
        if (activity == null || DialogUtils.isActivityFinished(activity)) {
            return;
        }
        // prepareRecording runs first so the back and switch buttons are gone, and updateFlashView
        // is called with isRecording true, which hides and disables the flash icon.
        prepareRecording(info);
        recordButton.setImageResource(ResourceIds.drawable.shape_video_stop);
        recordTimeView.setVisibility(View.VISIBLE);
        // The button stays disabled until enableRecordButton or onRecordStopped turns it back on,
        // so repeated taps are ignored at the start of a recording.
        recordButton.setEnabled(false);
        pointRecordView.setVisibility(View.VISIBLE);
        if (!pointAnimation.isRunning()) {
            pointAnimation.start();
        }
    }

    public ImageView getFlashView() {
        return flashLightView;
    }

    /**
     * onClick only receives events after this call; the focus view and the surface are not
     * registered here.
     */
    public void bindClickListeners() {
        recordButton.setOnClickListener(this);
        changeCameraView.setOnClickListener(this);
        flashLightView.setOnClickListener(this);
        shootView.setOnClickListener(this);
        backCancelView.setOnClickListener(this);
    }

    private void prepareRecording(CaptureInfo info) {
        backCancelView.setVisibility(View.GONE);
        changeCameraView.setVisibility(View.GONE);
        updateFlashView(true, info);
    }

    /**
     * Undoes what onRecordStarted set up: the button goes back to the start image and is enabled,
     * progress returns to 0, the point and timer are hidden, and the switch and back buttons
     * reappear. The flash icon is not restored here.
     */
    public void onRecordStopped(String savePath) {
        recordButton.setImageResource(ResourceIds.drawable.shape_video_start);
        progressView.setProgress(0);
        recordButton.setEnabled(true);
        pointRecordView.setVisibility(View.GONE);
        recordTimeView.setText(savePath);
        recordTimeView.setVisibility(View.GONE);
        if (pointAnimation.isRunning()) {
            pointAnimation.stop();
        }
        changeCameraView.setVisibility(View.VISIBLE);
        backCancelView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns on cutout mode with an empty top-inset callback, gives the bottom bar a fixed 70dp
     * height and a 100dp bottom margin, makes both bars transparent, and passes later bottom
     * insets on to the activity.
     */
    public void initBottomBar(boolean hasNotches) {
        if (activity == null || DialogUtils.isActivityFinished(activity)) {
            return;
        }
        CutoutScreenHelper cutoutScreenhelper = new CutoutScreenHelper(activity);
        cutoutScreenhelper.enableCutoutMode(new CutoutScreenHelper.InsetCallbackAdapter() {
            @Override
            public void onInsetTop(int insetTopPx) {
            }
        });

        final Application app = AppContext.getApplication();
        final int transformColor = ResourcesCompat.getColor(activity.getResources(), ResourceIds.color.transparent, null);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // dip2px turns dp into pixels for the current density; at a density of 3, for example,
        // 70dp becomes 210px.
        lp.height = DensityUtils.dip2px(app,  70);
        //底部预留100的空间
        lp.bottomMargin = DensityUtils.dip2px(app,  100);
        bottomBar.setLayoutParams(lp);
        bottomBar.setBackgroundColor(transformColor);
        topOperationBar.setBackgroundColor(transformColor);

        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The bottom system window inset, in pixels, is given to activity.setOrientation;
                // the insets are returned unconsumed.
                int tempSize = insets.getSystemWindowInsetBottom();
                activity.setOrientation(tempSize);
                return insets;
            }
        });
    }

    public void updateFocus(int camFacing, int orientation, float x, float y) {
        if (activity == null || DialogUtils.isActivityFinished(activity)) {
            return;
        }
        // x and y are cut to int, and the facing value is compared with 1003 to give the boolean
        // passed to showFocusFrame.
        CameraUtils.showFocusFrame(activity, camFacing == 1003, orientation, focusTipView, (int) x, (int) y);
    }

    public void setFocusVisible(boolean visible) {
        if (activity == null || DialogUtils.isActivityFinished(activity)) {
            return;
        }
        CameraUtils.setViewVisibleWithFade(focusTipView, visible);
    }


    @Override
    public void onClick(View v) {
        if (activity == null || DialogUtils.isActivityFinished(activity)) {
            return;
        }
        // Each branch compares the clicked view by reference with one of the fields set in the
        // constructor; any other view does nothing.
        if (v == recordButton) {//录制按钮
            activity.onClickRecordVideo(v);
        } else if (v == changeCameraView) {
            activity.onChangeCamera(v);
        } else if (v == flashLightView) {
            activity.onLightForbidden(v);
        } else if (v == backCancelView) {//返回按钮
            activity.onBackHint(v);
        } else if (v == shootView) {
            activity.startCapture();
        }
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void hideSwitchCamera() {
        changeCameraView.setVisibility(View.INVISIBLE);
    }

    /**
     * Redraws the flash icon as if not recording. When not preparing to record and the icon is
     * visible, the controller's current flash state is set on it again.
     */
    public void resetFlash(boolean isPrepareRecord) {
        // getVideoController is checked for null here and then called a second time to get the
        // controller that is actually used.
        if (activity == null || DialogUtils.isActivityFinished(activity) || activity.getVideoController() == null) {
            return;
        }
        CaptureInfo info = activity.getVideoController();
        updateFlashView(false, info);
        if (!isPrepareRecord && flashLightView != null && flashLightView.getVisibility() == View.VISIBLE) {
            info.setFlashState(info.getFlashState());
        }
    }

    /**
     * The icon is hidden and disabled for the front camera, while recording, or when flash is not
     * supported. Otherwise it is shown and its image follows the mode. For example, a back camera
     * that is not recording, supports flash and is set to on shows the torch image.
     */
    public void updateFlashView(boolean isRecording, CaptureInfo controller) {
        if (activity == null || DialogUtils.isActivityFinished(activity) || controller == null || flashLightView == null) {
            return;
        }
        FlashState flashMode = controller.getFlashState();
        boolean cameraFacingFront = controller.isFrontCamera();
        boolean isFlashSupport = controller.isFlashSupported();
        if (cameraFacingFront || isRecording || !isFlashSupport) {
            flashLightView.setEnabled(false);
            flashLightView.setVisibility(View.INVISIBLE);
        } else {
            flashLightView.setEnabled(true);
            flashLightView.setVisibility(View.VISIBLE);
            if (flashMode == FlashState.auto) {
                flashLightView.setImageResource(ResourceIds.drawable.bg_flash_light_auto);
            } else if (flashMode == FlashState.on) {
                flashLightView.setImageResource(ResourceIds.drawable.bg_flash_light_torch);
            } else if (flashMode == FlashState.torch) {
                flashLightView.setImageResource(ResourceIds.drawable.bg_flash_light_torch);
            } else {
                flashLightView.setImageResource(ResourceIds.drawable.bg_flash_light_off);
            }
        }
    }

    /**
     * Nothing changes if there is no preview size. Otherwise the bottom margin is set back to the
     * fixed 100dp, and the reported height is only logged.
     */
    public void updateNavigationBarHeight(int navigationBarHeight, CaptureInfo info) {
        if (activity == null || DialogUtils.isActivityFinished(activity) || info == null || info.getPreviewSize() == null) {
            return;
        }
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        Logger2.debug("CameraView", "notify navigationBar Height=" + navigationBarHeight);

        lp.bottomMargin = DensityUtils.dip2px(activity, 100);

        bottomBar.setLayoutParams(lp);
    }
}
