/*
 * Banner for several meetings at once: it shows how many there are and, on join, opens the meeting
 * list with the same items.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.MeetingListActivity;

import java.util.List;

public class MultiMeetingBanner extends MeetingBanner {

    private List<AbsMeetingItem> meetingItems;

    public MultiMeetingBanner(List<AbsMeetingItem> meetingItems) {
        // Keeps the caller's list itself, so later changes to that list show up in the count and
        // on the list screen.
        this.meetingItems = meetingItems;
    }

    @Override
    public int getIcon() {
        return R.drawable.vector_drawable_meeting_multi_message_tip;
    }

    @Override
    public String getContent() {
        // For example, three items give the multi-meeting text formatted with 3.
        return ResourceUtils.getStringFormatted(R.string.meeting_banner_content_multi, meetingItems.size());
    }

    public List<AbsMeetingItem> getMeetingItems() {
        return meetingItems;
    }

    @Override
    public void join(FragmentActivity activity) {
        MeetingListActivity.start(activity, meetingItems);
    }
}
