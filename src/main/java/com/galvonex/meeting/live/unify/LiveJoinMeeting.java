/*
 * Joins an existing live room as a viewer. onResumeJoin shows a loading dialog and calls joinRoom.
 * On success it opens LiveActivity in viewer mode, lets the base class finish the calling activity
 * if needed, and logs a success event keyed by join source. A not-found answer removes the room
 * from the banner and opens the end screen with the room's final stats. A conflict offers to close
 * the current meeting through MeetingCloseHelper and then retries the join. Failures log a failure
 * event keyed by source, and onFinish dismisses the loading dialog.
 */
package com.galvonex.meeting.live.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.meeting.av.request.MeetingCloseHelper;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;
import com.galvonex.meeting.common.join.AbsJoinMeeting;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.end.LiveEndActivity;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.LiveStartRequest;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveStateCtoModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class LiveJoinMeeting extends AbsJoinMeeting {

    /**
     * Relies on the base class's no-arg constructor; LiveMeetingBanner uses this one, while the
     * calling screen and the list item pass true.
     */
    public LiveJoinMeeting() {

    }

    public LiveJoinMeeting(boolean joinedEnabled) {
        super(joinedEnabled);
    }

    @Override
    protected void onResumeJoin(FragmentActivity activity, String roomId) {
        // Shown before the request; the matching dismiss is in onFinish below, which runs for both
        // outcomes.
        LoadingDialogHelper.getInstance().showLoading(activity, ResourceUtils.getStringWithResIds(LiveResources.LiveStrings.meeting_request_format_loading, LiveResources.LiveStrings.meeting_join, LiveResources.LiveStrings.meeting_live), true, false);
        LiveRoomRequests.joinRoom(roomId, new LiveStartRequest() {
            @Override
            protected void startLive(LiveCtoModel model) {
                super.startLive(model);
                // false marks a viewer's entry, in contrast to the true passed by
                // LiveCreateMeeting.
                LiveActivity.startLive(activity, model, false);
                // Runs before the event switch, so finishing the activity does not depend on the
                // join source.
                LiveJoinMeeting.this.finishIfNeeded(activity);

                String event;
                // Join sources other than these four log no success event and return early;
                // finishIfNeeded has already run by then.
                switch (LiveJoinMeeting.this.getFromType()) {
                    case MSG:
                        event = "MeetingLive_MsgJoin_Success";
                        break;
                    case BANNER:
                        event = "MeetingLive_BannerJoin_Success";
                        break;
                    case CALLING:
                        event = "MeetingLive_CallingJoin_Success";
                        break;
                    case LIST:
                        event = "MeetingLive_ListJoin_Success";
                        break;
                    default:
                        return;
                }
                //添加入会成功的统计
                TraceLoggers.commonTrace().trace(event);
            }

            @Override
            public boolean shouldRetryOnNotFound() {
                // The room is removed from the banner before its stats are fetched, so it leaves
                // the banner even if getRoomStat fails.
                MeetingBannerRefresher.getInstance().onRoomLeft(roomId);
                // The end screen opens only on a successful stats response, using the same
                // activity that started the join.
                LiveRoomRequests.getRoomStat(roomId, new ToastResponseCallback<LiveStateCtoModel>() {
                    @Override
                    protected void onSuccess(LiveStateCtoModel data) {
                        super.onSuccess(data);
                        LiveEndActivity.start(activity, data);
                    }
                });
                // Returns true at once after starting the stats fetch, just as the conflict
                // handler does after showing its dialog.
                return true;
            }

            @Override
            public boolean shouldRetryOnConflict() {
                new MeetingDialogFragment.Builder()
                        .setTitle(ResourceUtils.getStringWithResIds(LiveResources.LiveStrings.meeting_request_format_conflict, LiveResources.LiveStrings.meeting_join))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onClick2(MeetingDialogFragment dialog) {
                                MeetingCloseHelper.close(new ToastResponseCallback<String>() {
                                    @Override
                                    protected void onSuccess(String data) {
                                        super.onSuccess(data);
                                        // Re-enters onResumeJoin with the same activity and room
                                        // id, so a fresh loading dialog and a fresh set of
                                        // callbacks are built for the retry.
                                        LiveJoinMeeting.this.onResumeJoin(activity, roomId);
                                    }
                                });

                            }
                        })
                        .create()
                        .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
                return true;
            }

            @Override
            public boolean shouldSuppressToast(NetworkException error) {
                // When the base class already suppresses the toast, this returns before any
                // logging, so those errors never produce a failure event.
                if (super.shouldSuppressToast(error)) {
                    return true;
                }

                String event;
                switch (LiveJoinMeeting.this.getFromType()) {
                    case MSG:
                        event = "MeetingLive_MsgJoin_Failure";
                        break;
                    case BANNER:
                        event = "MeetingLive_BannerJoin_Failure";
                        break;
                    case CALLING:
                        event = "MeetingLive_CallingJoin_Failure";
                        break;
                    case LIST:
                        event = "MeetingLive_ListJoin_Failure";
                        break;
                    default:
                        // For any other join source the toast is not suppressed and no event is
                        // logged.
                        return false;
                }
                //添加入会失败的统计
                TraceLoggers.commonTrace().trace(event);
                // Always false after logging, so recording the failure never hides the error
                // toast.
                return false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogHelper.getInstance().dismissLoading();
            }

        });
    }


    @Override
    protected boolean shouldCheckAuth() {
        return true;
    }

}
