/*
 * Parcelable pair of group id and admin flag, carried between screens. The flag is written as one
 * byte, 1 or 0, before the group id.
 */
package com.galvonex.chatfile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

/**
 * 页面传值
 */
public class GroupTransfer implements Parcelable, IProguardKeeper {

    public String groupId;
    public boolean isAdmin;

    public GroupTransfer(String groupId, boolean isAdmin) {
        this.groupId = groupId;
        this.isAdmin = isAdmin;
    }

    /**
     * Reads byte first, in the same order as writeToParcel; changing only one side would misread
     * both fields.
     */
    private GroupTransfer(Parcel in) {
        isAdmin = in.readByte() != 0;
        groupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(groupId);
    }

    /**
     * Untyped Creator delegating to typed helpers for single objects and arrays.
     */
    public static final Parcelable.Creator<GroupTransfer> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createGroupTransfer(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newGroupTransferArray(size);
        }

        public GroupTransfer createGroupTransfer(Parcel in) {
            return new GroupTransfer(in);
        }

        public GroupTransfer[] newGroupTransferArray(int size) {
            return new GroupTransfer[size];
        }
    };
}
