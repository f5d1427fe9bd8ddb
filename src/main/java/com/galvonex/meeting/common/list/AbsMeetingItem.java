/*
 * Base class for one row of the running-meeting list, serializable so lists can travel in an
 * Intent; getDuration adds the time elapsed locally to the duration the server reported.
 */
package com.galvonex.meeting.common.list;

import com.galvonex.meeting.common.join.IJoinMeeting;

import java.io.Serializable;

public abstract class AbsMeetingItem implements Serializable {
    private long requestTime=System.currentTimeMillis();

    public abstract String getTitle();

    public abstract String getRoomId();

    public abstract String getCreatorName();

    public abstract int getNum();

    public abstract int getIcon();

    public abstract int getTextColor();

    public abstract IJoinMeeting getJoinMeetingImpl();

    public abstract long getServerDuration();

    public abstract boolean isMeeting();

    /**
     * requestTime is set when the item is built and is kept through serialization. Example: a
     * server duration of 60000 ms on an item built 5000 ms ago gives 65000.
     */
    public final long getDuration() {
        return getServerDuration() + (System.currentTimeMillis() - requestTime);
    }

    public abstract String getAvatar();
}
