/*
 * Placeholder banner with icon 0, null content and a join that does nothing.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

public class EmptyBanner extends MeetingBanner {

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void join(FragmentActivity activity) {

    }
}
