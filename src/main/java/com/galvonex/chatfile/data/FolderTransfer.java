/*
 * Parcelable holder that carries a folder's id, group id, admin flag and title through a Parcel
 * between Android components. The private Parcel constructor reads the four fields in the same
 * fixed order that writeToParcel writes them.
 */
package com.galvonex.chatfile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class FolderTransfer implements Parcelable, IProguardKeeper {

    public String fileId;
    public String groupId;
    public boolean isAdmin;
    public String title;

    /**
     * The folder id is the last constructor argument but is stored as fileId, the first field
     * written to the parcel.
     */
    public FolderTransfer(String groupId, boolean isAdmin,String title,String folderID) {
        this.groupId = groupId;
        this.isAdmin = isAdmin;
        this.fileId = folderID;
        this.title = title;
    }

    /**
     * Reads in exactly the order writeToParcel writes: fileId, groupId, admin byte, title.
     * Changing only one side would shift values into the wrong fields.
     */
    private FolderTransfer(Parcel in) {
        fileId = in.readString();
        groupId = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written in writeToParcel.
        isAdmin = in.readByte() != 0;
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(groupId);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(title);
    }

    /**
     * The raw Creator's Object-returning methods delegate to typed helpers that build the instance
     * or the array.
     */
    public static final Parcelable.Creator<FolderTransfer> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createTransfer(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newTransferArray(size);
        }

        public FolderTransfer createTransfer(Parcel in) {
            return new FolderTransfer(in);
        }

        public FolderTransfer[] newTransferArray(int size) {
            return new FolderTransfer[size];
        }
    };
}
