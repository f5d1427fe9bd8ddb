/*
 * Base for a meeting banner, which has an icon, its text and a join action.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

public abstract class MeetingBanner {
    abstract public int getIcon();

    abstract public String getContent();

    abstract public void join(FragmentActivity activity);
}
