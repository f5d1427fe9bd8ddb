/*
 * Carries a group id, an announcement id and two permission flags between screens as a Parcelable.
 * The Parcel constructor and writeToParcel must keep the same field order, and CREATOR rebuilds an
 * instance from a Parcel through that constructor.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the announcement screens are opened with: the group, the announcement and whether the
 * current user may edit (flagged) or manages the group.
 */
public class AnnouncementParams implements Parcelable {

    private String groupId;
    private String noticeId;
    private boolean flagged;
    private boolean groupManager;

    /**
     * Used when building the params by hand; the fields stay null and false until the setters run.
     */
    public AnnouncementParams() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Each boolean travels as one byte,
     * and any non-zero byte reads as true.
     */
    protected AnnouncementParams(Parcel in) {
        groupId = in.readString();
        noticeId = in.readString();
        flagged = in.readByte() != 0;
        groupManager = in.readByte() != 0;
    }

    public static final Creator<AnnouncementParams> CREATOR = new Creator<AnnouncementParams>() {
        @Override
        public AnnouncementParams createFromParcel(Parcel in) {
            return new AnnouncementParams(in);
        }

        @Override
        public AnnouncementParams[] newArray(int size) {
            return new AnnouncementParams[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isGroupManager() {
        return groupManager;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order as the Parcel constructor reads them.
        dest.writeString(groupId);
        dest.writeString(noticeId);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeByte((byte) (groupManager ? 1 : 0));
    }
}
