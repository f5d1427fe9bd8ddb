/*
 * Holds a user code and a permission list and passes them between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same field order, user code first
 * and then the string list, or the values read back get mixed up.
 */
package com.galvonex.upm;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class UpmLoginPerms implements Parcelable, IProguardKeeper {

    private String userCode;
    private List<String> permissions;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCode);
        dest.writeStringList(permissions);
    }

    /**
     * Called only through CREATOR; it reads the fields in the order writeToParcel wrote them, and
     * permissions is read into a newly created list.
     */
    private UpmLoginPerms(Parcel parcel) {
        userCode = parcel.readString();
        permissions = parcel.createStringArrayList();
    }

    public UpmLoginPerms() {
    }

    public static final Parcelable.Creator<UpmLoginPerms> CREATOR = new Creator<UpmLoginPerms>() {
        @Override
        public UpmLoginPerms createFromParcel(Parcel source) {
            return new UpmLoginPerms(source);
        }

        @Override
        public UpmLoginPerms[] newArray(int size) {
            return new UpmLoginPerms[size];
        }
    };

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
