/*
 * Runs the shared join flow for a meeting and leaves the final step to subclasses. joinMeeting
 * records where the request came from and has MeetingJoinManager check and join. When that
 * finishes it shows the create tip through MeetingFlowDialogs and, if the dialog resumes, calls
 * onResumeJoin. Subclasses decide through shouldCheckAuth what the tip is asked to check, and may
 * call finishIfNeeded to close the activity when built with finishAfterJoin.
 */
package com.galvonex.meeting.common.join;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.MeetingResources;
import com.galvonex.meeting.common.helper.MeetingFlowDialogs;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.room.MeetingRoom;

public abstract class AbsJoinMeeting implements IJoinMeeting {

    private boolean finishAfterJoin = false;
    private FromType fromType;

    protected AbsJoinMeeting() {
    }

    protected AbsJoinMeeting(boolean finishAfterJoin) {
        this.finishAfterJoin = finishAfterJoin;
    }

    @Override
    public final void joinMeeting(final FragmentActivity activity, final String meetingId, FromType type, String... args) {
        fromType = type;
        // The first extra argument is the display name; with none, the meeting_new string is used.
        String myName = args != null && args.length > 0 ? args[0] : ResourceUtils.getStringById(MeetingResources.MeetingStrings.meeting_new);
        MeetingJoinManager.getInstance().checkAndJoin(activity, myName, meetingId, new MeetingRoom.MeetingOperationCallback() {
            @Override
            public void onFinish() {
                MeetingFlowDialogs.getInstance().showCreateTip(activity, shouldCheckAuth(),
                        new MeetingFlowDialogs.FlowDialogCallback() {

                            @Override
                            public void onResume() {
                                onResumeJoin(activity, meetingId);
                            }

                            // Stopping the dialog flow does nothing here, so the join ends without
                            // onResumeJoin.
                            @Override
                            public void onStop() {

                            }

                        }, false);
            }
        });
    }

    public IJoinMeeting.FromType getFromType() {
        return fromType;
    }

    protected abstract boolean shouldCheckAuth();

    protected abstract void onResumeJoin(FragmentActivity activity, String meetingId);

    /**
     * Finishes only when the flag was set in the constructor and the activity is not already
     * finishing.
     */
    protected void finishIfNeeded(Activity activity) {
        if (finishAfterJoin && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

}
