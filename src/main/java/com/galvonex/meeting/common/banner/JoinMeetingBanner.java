/*
 * Banner for a single meeting: subclasses supply the room, the creator and the duration, and this
 * class builds the banner text and joins through the subclass's joiner.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * 单个会议时的banner
 */
public abstract class JoinMeetingBanner extends MeetingBanner {
    protected abstract IJoinMeeting getJoinMeeting();

    public abstract String getRoomId();

    protected abstract String getCreatorId();

    protected abstract String getCreatorName();

    protected abstract int getDurationSeconds();

    public JoinMeetingBanner() {
    }

    @Override
    public final void join(FragmentActivity activity) {
        // Because this method is final, every single-meeting banner joins with the BANNER source
        // and passes the creator's name along with the room id.
        getJoinMeeting().joinMeeting(activity, getRoomId(), IJoinMeeting.FromType.BANNER, getCreatorName());
    }

    @Override
    public String getContent() {
        // When the creator is the current user, the self wording is used, which has no name slot;
        // otherwise the creator's name is placed before the duration.
        if (Me.get().isCurrentMe(getCreatorId())) {
            return ResourceUtils.getStringFormatted(
                R.string.meeting_banner_content_single_me,
                ResourceUtils.getStringById(getDurationSeconds()));
        } else {
            return ResourceUtils.getStringFormatted(R.string.meeting_banner_format_content_single,
                getCreatorName(), ResourceUtils.getStringById(getDurationSeconds()));
        }
    }
}
