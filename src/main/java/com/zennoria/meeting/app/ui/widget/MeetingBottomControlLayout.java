/*
 * Bottom control bar of the meeting screen. bind wires the speaker, camera and mike controls
 * through MeetingControlBinder and opens the attendee and shared-file screens on click. In audio
 * meetings, bind also hides the camera and inflates mode controls. These show a host or guest
 * panel, the mode text and mike labels, recomputed from current state whenever host mode, mike
 * state or host status changes. A dot on the attendee button follows the apply-visible live data.
 */
package com.zennoria.meeting.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingControlBinder;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.file.ShareFileListActivity;
import com.zennoria.meeting.app.ui.main.audio.ModeDialogFragment;

public class MeetingBottomControlLayout extends LinearLayout {
    private MeetingViewModel viewModel;
    private static final String TAG = "MeetingBottomControlLayout";

    private ViewGroup hostModeLayout;
    private ViewGroup guestModeLayout;
    private TextView hostModeText;
    private TextView guestModeText;
    private TextView guestStatusView;

    public MeetingBottomControlLayout(Context context) {
        super(context);
        init(context);
    }

    public MeetingBottomControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingBottomControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.meeting_ly_bottom_control, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // The empty listener makes the bar clickable, so taps on its empty areas are consumed and
        // do not reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Call once after inflation. viewModel is stored first because the mode observers and
     * updateModeUi read it.
     */
    public void bind(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        MeetingBottomFunctionView speakerView = findViewById(R.id.meeting_ly_bottom_mcf_speaker);
        MeetingBottomFunctionView cameraView = findViewById(R.id.meeting_ly_bottom_mcf_camera);
        MeetingBottomFunctionView mikeView = findViewById(R.id.meeting_ly_bottom_mcf_mike);
        MeetingBottomFunctionView fileView = findViewById(R.id.meeting_ly_bottom_mcf_file);
        MeetingBottomFunctionView attendeeView = findViewById(R.id.meeting_ly_bottom_mcf_user);

        MeetingControlBinder.bindControls(viewModel, lifecycleOwner, speakerView, cameraView, mikeView, mikeView.getRectProgressView(), mikeView.getLyAction());
        // The mode fields stay null unless this branch runs. updateModeUi is reached only from
        // observers registered in bindModeControls.
        if (MeetingManager.getInstance().isAudioMeeting()) {
            findViewById(R.id.meeting_ly_bottom_space_camera).setVisibility(GONE);
            cameraView.setVisibility(GONE);
            bindModeControls(lifecycleOwner, attendeeView, mikeView);
        }

        ViewClickUtils.setOnClick(attendeeView, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                NoLiveAttendeeActivity.Companion.start((FragmentActivity) getContext());
            }
        });
        ViewClickUtils.setOnClick(fileView, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                ShareFileListActivity.Companion.start((Activity) getContext());
            }
        });
    }

    private void bindModeControls(LifecycleOwner lifecycleOwner, MeetingBottomFunctionView attendeeView, MeetingBottomFunctionView mikeView) {
        findViewById(R.id.meeting_ly_bottom_space_camera).setVisibility(GONE);
        ViewStub viewStub = findViewById(R.id.meeting_ly_bottom_control_vs);
        viewStub.setLayoutResource(R.layout.meeting_vs_bottom_mode);
        // A ViewStub can be inflated only once, so binding a second time in an audio meeting would
        // not find the stub again.
        viewStub.inflate();

        hostModeLayout = findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_host);
        hostModeText = findViewById(R.id.meeting_ly_bottom_control_host_mode);

        guestModeLayout = findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_guest);
        guestModeText = findViewById(R.id.meeting_ly_bottom_control_guest_mode);
        guestStatusView = findViewById(R.id.meeting_ly_bottom_control_guest_status);

        // Each of the three state observers below calls updateModeUi, which reads every input
        // anew, so the order in which they fire does not matter.
        viewModel.getLiveData().getHostModeData()
                .observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
                    @Override
                    protected void onNonNullChanged(Boolean aBoolean) {
                        onModeChanged(aBoolean);
                    }

                    protected void onModeChanged(Boolean isHost) {
                        updateModeUi();
                    }
                });

        viewModel.getLiveData().getMikeStateData()
                .observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Integer>() {
                    @Override
                    protected void onNonNullChanged(Integer integer) {
                        onMikeStateChanged(integer);
                    }

                    // Mike state 3 shows the cancel-apply label, 2 shows the apply label, and any
                    // other value shows the normal mike label.
                    protected void onMikeStateChanged(Integer status) {
                        updateModeUi();
                        if (status == 3) {
                            mikeView.setText(R.string.meeting_audio_bottom_cancel_apply);
                        } else if (status == 2) {
                            mikeView.setText(R.string.meeting_audio_bottom_apply);
                        } else {
                            mikeView.setText(R.string.meeting_function_mike);
                        }
                    }
                });


        viewModel.getLiveData().getIsHostData()
                .observeNonNull(lifecycleOwner, new ThreadMutableLiveData.ChangeListener<Boolean>() {
                    @Override
                    public void onChanged(Boolean isHost) {
                        onStateChanged(isHost);
                    }

                    public void onStateChanged(Boolean isHost) {
                        updateModeUi();
                    }
                });

        ViewClickUtils.setOnClick(hostModeLayout, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                ModeDialogFragment.newInstance().show(((FragmentActivity) getContext()).getSupportFragmentManager(), ModeDialogFragment.TAG);
            }
        });
        ViewClickUtils.setOnClick(guestStatusView, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // The guest status view ends the local user's own connection by passing the user's
                // id to disconnectUser.
                viewModel.getAttendeeActionViewModel().disconnectUser(MeetingManager.getInstance().getMyUserId());
            }
        });
        viewModel.getLiveData()
                .getApplyVisibleData()
                .observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
                    @Override
                    protected void onNonNullChanged(Boolean needPoint) {
                        updatePointVisibility(needPoint);
                    }

                    protected void updatePointVisibility(Boolean visible) {
                        // INVISIBLE rather than GONE keeps the dot's space, so the button layout
                        // does not shift when the dot toggles.
                        attendeeView.getPointView().setVisibility(visible ? View.VISIBLE : INVISIBLE);
                    }
                });
    }

    /**
     * A host always sees the host panel, labelled host or auto mode. A guest sees the guest panel.
     * In host mode, a connected local device shows the connecting text and the status view, and an
     * unconnected one shows host mode with the status view hidden. In auto mode, the guest sees
     * auto mode and the status view is hidden.
     */
    private void updateModeUi() {
        if (MeetingManager.getInstance().isHost()) {
            hostModeLayout.setVisibility(VISIBLE);
            guestModeLayout.setVisibility(GONE);
            if (viewModel.isHostMode()) {
                hostModeText.setText(R.string.meeting_audio_host_mode);
            } else {
                hostModeText.setText(R.string.meeting_audio_auto_mode);
            }
        } else {
            hostModeLayout.setVisibility(GONE);
            guestModeLayout.setVisibility(VISIBLE);
            if (viewModel.isHostMode()) {
                if (viewModel.getLocalDeviceHelper().isConnected()) {
                    guestModeText.setText(R.string.meeting_audio_connecting);
                    guestStatusView.setVisibility(VISIBLE);
                } else {
                    guestModeText.setText(R.string.meeting_audio_host_mode);
                    guestStatusView.setVisibility(GONE);
                }
            } else {
                guestModeText.setText(R.string.meeting_audio_auto_mode);
                guestStatusView.setVisibility(GONE);
            }
        }
    }

}
