/*
 * Shows a remote participant's shared screen inside the share panel and keeps the panel's controls
 * in step with meeting state. setupViews looks up the views, starts rendering the sharer's video
 * into the container, and registers observers on the view model's live data. The observers update
 * the title from the share name, show or hide the stop control by host status, toggle the debug
 * text, and fill that text with the sharer's stats. The ShareScreenModel passed to the constructor
 * supplies the screen uid used both for rendering and for the stats lookup.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.share.common.ShareController;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;

import java.util.Map;

class ShareScreenPanel extends ShareController {
    /**
     * Supplies the uid that is rendered and looked up in the participant map, and is returned
     * inside the share selection.
     */
    private ShareScreenModel shareScreenModel;
    /**
     * Shows the sharer's stat text. It is written only while visible and hidden or shown by the
     * debug observer.
     */
    private TextView debugText;
    private VideoViewContainer videoContainer;
    private static final String TAG = "a";

    ShareScreenPanel(final MeetingViewModel viewModel,
                     LifecycleOwner lifecycleOwner,
                     View rootView,
                     boolean isSmallMode,
                     ShareScreenModel shareScreenModel) {
        super(viewModel, lifecycleOwner, rootView, isSmallMode);
        this.shareScreenModel = shareScreenModel;
    }

    @Override
    public ShareSelection getShareState() {
        // Builds the selection from the inverse of the inherited portrait flag and the model held
        // by this panel.
        return new ShareSelection(
                !portrait,
                shareScreenModel);
    }

    /**
     * Must run after the panel's layout exists, because every view is found by id. The stop
     * control first takes the host state known at this moment. The host observer below then keeps
     * it current.
     */
    void setupViews() {
        setStopVisible(MeetingManager.getInstance().isHost());
        debugText = (TextView) findViewById(R.id.meeting_fra_share_screen_debug);
        videoContainer = (VideoViewContainer) findViewById(R.id.meeting_fra_share_screen_vvc);
        // Tapping the remote video toggles the panel's own controls. The surface that gets the
        // listener is the one handed to renderVideo.
        videoContainer.ensureSurfaceView(false)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleVisible();
                    }
                });
        // 2 is the render mode passed to the media engine for the shared screen
        MeetingManager.getInstance().getMediaEngine()
                .renderVideo(videoContainer.ensureSurfaceView(false),
                        shareScreenModel.getScreenUid(),
                        2, true);

        Logger2.debug(TAG, "linked log assist: ");

        viewModel.getLiveData()
                .getShareName()
                .observe(lifecycleOwner,
                        new Observer<String>() {
                            @Override
                            public void onChanged(String s) {
                                // Each new share name is placed into the formatted title string,
                                // so the title follows name changes for as long as the lifecycle
                                // owner is active.
                                setTitle(ResourceUtils.getStringFormatted(R.string.meeting_share_screen_format_title, s));
                            }
                        });

        // A host status change re-applies stop visibility and replaces the value set at the start
        // of this method.
        viewModel.getLiveData()
                .getIsHostData()
                .observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
                    @Override
                    protected void onNonNullChanged(Boolean aBoolean) {
                        applyHostState(aBoolean);
                    }

                    protected void applyHostState(Boolean isHost) {
                        setStopVisible(isHost);
                    }
                });

        viewModel.getLiveData()
                .getDebugData()
                .observe(lifecycleOwner, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        // The debug data is cast to Boolean, so whatever posts to it must post
                        // Boolean values. True makes the stat text visible and false removes it
                        // from layout.
                        applyDebugVisibility((Boolean) o);
                    }

                    public void applyDebugVisibility(Boolean show) {
                        debugText.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
        viewModel.getLiveData()
                .getUserStatusMap()
                .observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Map<String, MeetingParticipantInfo>>() {
                    @Override
                    protected void onNonNullChanged(Map<String, MeetingParticipantInfo> stringMeetingParticipantInfoMap) {
                        updateDebugText(stringMeetingParticipantInfoMap);
                    }

                    protected void updateDebugText(Map<String, MeetingParticipantInfo> participants) {
                        // Updates are skipped while the text is hidden. When it is shown again,
                        // the old text stays until the next participant map change.
                        if (debugText.getVisibility() == View.GONE) {
                            return;
                        }
                        // The map is keyed by user id string. If the sharer has no entry, the
                        // previous text is left as it was.
                        MeetingParticipantInfo participantInfo = participants.get(shareScreenModel.getScreenUid());
                        if (participantInfo != null) {
                            debugText.setText(participantInfo.getStatText());
                        }
                    }
                });
    }

    @Override
    public void onStopClicked() {
        // The base handling runs first, then the view model is asked to end the share.
        super.onStopClicked();
        viewModel.getAttendeeActionViewModel().stopShare();
    }
}
