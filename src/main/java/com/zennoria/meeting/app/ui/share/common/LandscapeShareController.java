/*
 * Builds and drives the landscape share-mode controls: a top bar with title, rotate and stop
 * views, and a right-side column of apply, speaker, camera and microphone buttons. initViews
 * inflates two view stubs, looks up the views, wires button clicks to the view model's toggle
 * methods and observes its live data so that each button's icon, activation and visibility follow
 * meeting state. updateControlsLayout picks which buttons are shown from meeting type, host mode
 * and connection, and the microphone observer also refreshes the apply icon through
 * updateApplyButton. animateControls slides both bars on or off screen, and the getters give the
 * base class the stop, rotate and title views.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.MeetingShareState;
import com.zennoria.meeting.app.ui.widget.MeetingControlImageView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

/**
 * Description : 共享横屏控制实现
 */
class LandscapeShareController extends BaseShareController {
    private static final String TAG = "d";
    private RelativeLayout topLayout;
    private LinearLayout rightLayout;
    private ImageView rotateView;
    private TextView stopView;
    private TextView titleView;

    private MeetingControlImageView applyButton;
    private MeetingControlImageView speakerButton;
    private MeetingControlImageView cameraButton;
    private MeetingControlImageView mikeButton;

    private ViewGroup mikeContainer;
    private ImageView mikeLoading;

    /**
     * Only forwards to the base class; every view field stays null until initViews runs.
     */
    LandscapeShareController(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ControlVisibleListener callback) {
        super(viewModel, lifecycleOwner, rootView, callback);
    }

    /**
     * Both stubs must be inflated before the lookups below, because the top and right bars live
     * inside them; a ViewStub can be inflated only once, so this method is meant to run once per
     * controller.
     */
    @Override
    public void initViews() {
        ((ViewStub) findViewById(R2.id.meeting_ly_share_container_vs_lt)).inflate();
        ((ViewStub) findViewById(R2.id.meeting_ly_share_container_vs_lr)).inflate();

        topLayout = findViewById(R2.id.meeting_share_land_top);
        rightLayout = findViewById(R2.id.meeting_share_land_right);
        rotateView = findViewById(R2.id.meeting_share_land_top_portrait);
        stopView = findViewById(R2.id.meeting_share_land_top_stop);
        titleView = findViewById(R2.id.meeting_share_land_top_title);

        // Kept as a final local because it is captured by the microphone-state and volume
        // observers below.
        final RectProgressView mikeProgress = findViewById(R2.id.meeting_share_land_right_rpv_mike);
        // The stop label is chosen once from the current share state and is not updated
        // afterwards.
        stopView.setText(MeetingShareState.getInstance().isSharingScreen() ?
                R2.string.meeting_share_stop_screen : R2.string.meeting_share_stop_file);

        speakerButton = findViewById(R2.id.meeting_share_land_right_speaker);
        cameraButton = findViewById(R2.id.meeting_share_land_right_camera);
        mikeButton = findViewById(R2.id.meeting_share_land_right_mike);
        applyButton = findViewById(R2.id.meeting_share_land_right_apply);
        mikeContainer = findViewById(R2.id.meeting_share_land_right_vg_mike);
        mikeLoading = findViewById(R2.id.meeting_share_land_right_mike_loading);

        // Host mode decides the audio-meeting layout, so every change re-runs the layout.
        viewModel.getLiveData().getHostModeData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateControlsLayout();
            }
        });

        ViewClickUtils.setOnClick(applyButton.getClickView(), new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.toggleConnection();
            }
        });

        ViewClickUtils.setOnClick(mikeButton.getClickView(), new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.toggleDeviceLink();
            }
        });

        // The observer's callback skips null values; the layout re-reads connection state from the
        // local device helper instead of using the delivered value.
        viewModel.getLiveData().getConnectedData().observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onNonNullChanged(Boolean connecting) {
                updateControlsLayout();
            }
        });

        viewModel.getLiveData().getMikeStateData().observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onNonNullChanged(Integer state) {
                // 4: 连接中, 1: 开启, 0: 关闭
                mikeButton.setPressAlpha(state != 4);
                // State 1 shows the "on" icon and the volume bar; every other state hides the bar
                // first.
                if (state == 1) {
                    mikeButton.setImageResource(R2.drawable.meeting_horizontal_mike_on);
                    mikeProgress.setVisibility(View.VISIBLE);

                    setMikeLoading(false);
                } else {
                    mikeProgress.hide();
                    if (state == 0) {
                        mikeButton.setImageResource(R2.drawable.meeting_horizontal_mike_off);

                        setMikeLoading(false);
                    } else if (state == 4) {
                        // The icon is cleared so that only the loading animation is seen while
                        // connecting.
                        mikeButton.setImageResource(android.R.color.transparent);
                        setMikeLoading(true);
                    } else {
                        // For any code other than 0, 1 or 4 the icon keeps its previous image and
                        // only the spinner is cleared.
                        setMikeLoading(false);
                    }
                }

                // The apply icon depends on the connection state, so it is refreshed after each
                // microphone state change.
                updateApplyButton();
            }
        });

        ViewClickUtils.setOnClick(cameraButton.getClickView(), new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.toggleCamera();
            }
        });

        viewModel.getLiveData().getCameraData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cameraButton.setFunctionActivated(aBoolean);
            }
        });

        // The speaker is wired only outside live meetings; in a live meeting updateControlsLayout
        // also hides it.
        if (!viewModel.getMeetingModel().isLiveMeeting()) {
            ViewClickUtils.setOnClick(speakerButton.getClickView(), new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    viewModel.toggleAudioRoute();
                }
            });

            viewModel.getLiveData().getAudioRouteData().observe(lifecycleOwner, new Observer<Integer>() {
                @Override
                public void onChanged(Integer audioRouteState) {
                    // Route 0 shows the speaker as disabled, 1 as active, and any other route as
                    // inactive.
                    if (audioRouteState == 0) {
                        speakerButton.setFunctionDisable();
                    } else {
                        speakerButton.setFunctionActivated(audioRouteState == 1);
                    }
                }
            });
        }

        viewModel.getLiveData().getVolumeLevel().observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                // Each volume level moves the microphone bar smoothly; the bar is only visible
                // while the state is 1.
                mikeProgress.setProgressSmooth(progress, true);
            }
        });
    }

    /**
     * Starts or stops the frame animation on the loading image and shows or hides it; the running
     * check keeps an active animation from being restarted, and a null view or drawable makes the
     * call skip the animation part. The drawable must be an AnimationDrawable or the cast throws.
     */
    public void setMikeLoading(boolean loading) {
        if (mikeLoading != null) {
            AnimationDrawable anim = (AnimationDrawable) mikeLoading.getDrawable();
            if (loading) {
                if (anim != null && !anim.isRunning()) {
                    anim.start();
                }

                mikeLoading.setVisibility(View.VISIBLE);
            } else {
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                }
                mikeLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one of three icons: connected gives "hand off"; not connected with an open timestamp
     * set gives "hand on"; otherwise the plain apply icon.
     */
    private void updateApplyButton() {
        if (viewModel.getLocalDeviceHelper().isConnected()) {
            applyButton.setImageResource(R2.drawable.meeting_horizontal_hand_off);
        } else {
            applyButton.setImageResource(viewModel.getLocalDeviceHelper().isOpenTimestampSet() ?
                    R2.drawable.meeting_horizontal_hand_on :
                    R2.drawable.meeting_horizontal_apply);
        }
    }

    /**
     * Chooses visibility by meeting type, tested in the order video, audio, live; if none matches,
     * nothing changes. Example: an audio meeting in host mode, local user not host and not
     * connected, shows the speaker, hides the camera and microphone, and shows the apply button
     * activated.
     */
    private void updateControlsLayout() {
        if (viewModel.getMeetingModel().isVideoMeeting()) {
            speakerButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            mikeContainer.setVisibility(View.VISIBLE);

            // Video meetings never show the apply button, whatever the host or connection state.
            applyButton.setVisibility(View.GONE);
        } else if (viewModel.getMeetingModel().isAudioMeeting()) {
            speakerButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);

            if (viewModel.getMeetingModel().isHostMode()) {
                if (viewModel.getMeetingModel().isHost()) {
                    mikeContainer.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.GONE);
                } else {
                    // A non-host may use the microphone only while connected; the apply button
                    // then stays visible but inactive.
                    if (viewModel.getLocalDeviceHelper().isConnected()) {
                        mikeContainer.setVisibility(View.VISIBLE);
                        applyButton.setVisibility(View.VISIBLE);
                        applyButton.setFunctionActivated(false);
                    } else {
                        mikeContainer.setVisibility(View.GONE);
                        applyButton.setVisibility(View.VISIBLE);
                        applyButton.setFunctionActivated(true);
                    }
                }
            } else {
                mikeContainer.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
            }
        } else if (viewModel.getMeetingModel().isLiveMeeting()) {
            // Live meetings never show the speaker, matching the missing click handler set in
            // initViews.
            speakerButton.setVisibility(View.GONE);

            // The host always sees camera and microphone; others see them only while connected.
            if (viewModel.getMeetingModel().isHost()) {
                cameraButton.setVisibility(View.VISIBLE);
                mikeContainer.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
            } else {
                if (viewModel.getLocalDeviceHelper().isConnected()) {
                    cameraButton.setVisibility(View.VISIBLE);
                    mikeContainer.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton.setFunctionActivated(false);
                } else {
                    cameraButton.setVisibility(View.GONE);
                    mikeContainer.setVisibility(View.GONE);
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton.setFunctionActivated(true);
                }
            }
        }
    }

    /**
     * 动效显示与隐藏
     *
     * @param visible 是否显示
     */
    @Override
    public void animateControls(boolean visible, Animator.AnimatorListener listener) {

        // The listener is attached to the top bar's animation only, so it is called once per
        // transition. When hiding, animPadding pixels stay on screen: with a top bar 120 px high
        // and animPadding 20, translationY becomes -100, and the right column moves right by its
        // width minus 20.
        if (visible) {
            topLayout.animate().translationY(0).alpha(1f).setListener(listener).start();
            rightLayout.animate().translationX(0).alpha(1f).start();
        } else {
            topLayout.animate().translationY(-topLayout.getHeight() + animPadding).alpha(0f).setListener(listener).start();
            rightLayout.animate().translationX(rightLayout.getWidth() - animPadding).alpha(0f).start();
        }
    }

    @Override
    public View getStopView() {
        // The view used to stop sharing.
        return stopView;
    }

    @Override
    public ImageView getIvRotate() {
        // The rotate icon of the top bar.
        return rotateView;
    }

    @Override
    public void setTitle(String title) {
        // Title text shown in the top bar.
        titleView.setText(title);
    }


}
