/*
 * Creates a live room once the base allowance check has passed, then opens the live screen for the
 * creator. doCreate shows a loading dialog and calls establishRoom. On success it starts
 * LiveActivity, refreshes the meeting banner, reports completion to the caller and logs a trace
 * event that depends on group mode. On a conflict it shows a dialog whose right button calls
 * MeetingCloseHelper.close; when that succeeds, doCreate runs again with the same arguments. The
 * loading dialog is dismissed in onFinish.
 */
package com.galvonex.meeting.live.unify;

import android.net.Uri;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.meeting.av.create.CheckAllowanceMeeting;
import com.galvonex.meeting.av.request.MeetingCloseHelper;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.LiveStartRequest;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.List;

public class LiveCreateMeeting extends CheckAllowanceMeeting {

    @Override
    protected void doCreate(List<String> invitedIds, String shareGroupId, boolean muteRing, int fromType, String wx2d, String wxTemplate, String agoraUrl, long typeTimeout, AbsCreateMeetingImpl.CreateMeetingCallback callback) {
        // Shown before the request so it covers the whole round trip; the matching dismiss is in
        // the request callback's onFinish.
        LoadingDialogHelper.getInstance().showLoading(getActivity(), ResourceUtils.getStringWithResIds(LiveResources.LiveStrings.meeting_request_format_loading, LiveResources.LiveStrings.meeting_create, LiveResources.LiveStrings.meeting_live), true, false);

        LiveRoomRequests.establishRoom(invitedIds, shareGroupId, muteRing, fromType, new LiveStartRequest() {
            @Override
            protected void startLive(LiveCtoModel model) {
                // super runs first, so LiveStartRequest's own handling happens before the screen
                // opens.
                super.startLive(model);
                // Passes true here, while LiveJoinMeeting passes false, so LiveActivity can tell a
                // creator's entry from a viewer's.
                LiveActivity.startLive(LiveCreateMeeting.this.getActivity(), model, true);
                MeetingBannerRefresher.getInstance().refresh();
                // The caller hears onCreateFinish only on success, and nothing here notifies it of
                // a failure. The trace that follows logs a message-create event in group mode and
                // a light-create event otherwise.
                callback.onCreateFinish();
                //房间创建成功打点
                TraceLoggers.creatorTrace().trace(LiveCreateMeeting.this.isGroupMode() ? "MeetingLive_MsgCreate" : "MeetingLive_LightCreate");
            }

            @Override
            public boolean shouldRetryOnConflict() {
                // No automatic retry happens here. The request is only repeated if the user taps
                // the right button and the close call then succeeds.
                new MeetingDialogFragment.Builder()
                        .setTitle(ResourceUtils.getStringWithResIds(LiveResources.LiveStrings.meeting_request_format_conflict, LiveResources.LiveStrings.meeting_create))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onClick2(MeetingDialogFragment dialog) {
                                MeetingCloseHelper.close(new ToastResponseCallback<String>() {
                                    @Override
                                    protected void onSuccess(String data) {
                                        super.onSuccess(data);
                                        // Re-enters doCreate from the start, so a new loading
                                        // dialog is shown and a new request callback is built for
                                        // the retry.
                                        LiveCreateMeeting.this.doCreate(invitedIds, shareGroupId, muteRing, fromType, wx2d, wxTemplate, agoraUrl, typeTimeout, callback);
                                    }
                                });

                            }
                        })
                        .create()
                        .show(LiveCreateMeeting.this.getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
                // Returns true right after showing the dialog, without waiting for the user's
                // choice.
                return true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after super.onFinish and pairs with the showLoading call at the top of
                // doCreate, whether the request succeeded or failed.
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
    }

    @Override
    protected boolean isSharing() {
        //有二维码
        return true;
    }

    @Override
    protected int getCreateMode() {
        // Constant mode 0 for every live creation.
        return 0;
    }

    @Override
    protected boolean isUriAddMode(Uri uri) {
        return true;
    }

    @Override
    protected boolean isResumeRequired() {
        return true;
    }
}
