/*
 * Wires a meeting's bottom control bar to a MeetingViewModel. Click handlers on the camera, hand
 * and optional audio-route views call the view model's toggles, and LiveData observers push
 * camera, mic, volume and audio-route state back into the widgets. The observers are bound to the
 * given LifecycleOwner, so updates follow its lifecycle. The class holds no state; all the work
 * happens in one static call made per set of views.
 */
package com.zennoria.meeting.app.helper;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.common.ui.widget.PressAlphaImageView;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

public class MeetingControlBinder {
    private static final String TAG = "d";

    /**
     * 绑定底部控制栏及状态值
     *
     * @param owner
     * @param viewModel
     * @param audioRoute
     * @param camera
     * @param mic
     * @param progress
     * @param hand
     */
    public static void bindControls(final MeetingViewModel viewModel,
                                    LifecycleOwner owner,
                                    MeetingBottomFunctionView audioRoute,
                                    MeetingBottomFunctionView camera,
                                    MeetingBottomFunctionView mic,
                                    RectProgressView progress,
                                    View hand) {

        //摄像头开关
        ViewClickUtils.setOnClick(camera.getClickView(), new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.toggleCamera();
            }
        });
        // The hand view toggles the device link rather than a raise-hand request.
        ViewClickUtils.setOnClick(hand, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.toggleDeviceLink();
            }
        });

        viewModel.getLiveData().getCameraData().observe(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Casts the raw value to Boolean, so the camera LiveData must hold Boolean values
                // or this throws ClassCastException.
                updateFunctionState((Boolean) o);
            }

            public void updateFunctionState(Boolean state) {
                camera.setFunctionActivated(state);
            }

        });

        viewModel.getLiveData().getMikeStateData().observe(owner, new ThreadMutableLiveData.EntityObserver<Integer>(){

            @Override
            protected void onNonNullChanged(Integer entityType) {

                // State is compared against int literals below, which unboxes the Integer.
                updateMicState(entityType);
            }

            protected void updateMicState(Integer state) {

                Logger2.d(TAG, "onEntityChanged: " + state );
                // Press feedback is turned off only in state 4, while the mic is connecting.
                if (mic.getClickView() instanceof PressAlphaImageView) {
                    ((PressAlphaImageView) (mic.getClickView())).setPressAlpha(state != 4);
                }

                // Mic states: 1 on (level bar shown), 0 off, 4 connecting (spinner, no icon); any
                // other value shows the hand icon, raised only for 3.
                if (state == 1) {
                    mic.setImageResource(R.drawable.meeting_bottom_mike_on);
                    progress.setVisibility(View.VISIBLE);
                    mic.setFunctionEnabled(false);
                } else {
                    // Any state other than 1 hides the level bar.
                    progress.hide();
                    if (state == 0) {
                        mic.setImageResource(R.drawable.meeting_bottom_mike_off);
                        mic.setFunctionEnabled(false);
                    } else if (state == 4) {
                        mic.setImageResource(android.R.color.transparent);
                        mic.setFunctionEnabled(true);
                    } else {
                        mic.setFunctionEnabled(false);
                        // For example, state 3 shows meeting_bottom_hand_on, while 2 or any other
                        // unlisted value shows meeting_bottom_hand.
                        mic.setImageResource(state == 3 ? R.drawable.meeting_bottom_hand_on : R.drawable.meeting_bottom_hand);
                    }
                }

            }

        });

        //音量设置
        viewModel.getLiveData().getVolumeLevel().observe(owner, new Observer () {
            @Override
            public void onChanged(Object o) {
                updateProgress((Integer) o);
            }

            public void updateProgress(Integer value) {
                // The second argument requests a smooth transition to the new level.
                progress.setProgressSmooth(value, true);
            }

        });

        // When audioRoute is null, neither the speaker click handler nor its observer is
        // registered.
        if (audioRoute != null) {
            //扬声器
            ViewClickUtils.setOnClick(audioRoute.getClickView(), new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    viewModel.toggleAudioRoute();
                }
            });

            viewModel.getLiveData().getAudioRouteData().observe(owner, new Observer () {
                @Override
                public void onChanged(Object o) {
                    updateHandState((Integer) o);
                }

                public void updateHandState(Integer state) {
                    // Route 0 disables the button, 1 shows it active, and any other value, such as
                    // 2, shows it inactive.
                    if (state == 0) {
                        audioRoute.setFunctionDisable();
                    } else {
                        audioRoute.setFunctionActivated(state == 1);
                    }
                }

            });
        }

    }
}
