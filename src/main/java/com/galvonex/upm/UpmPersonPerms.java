/*
 * Carries one person's UPM permission codes together with the user code and person id they were
 * fetched for, and is stored in preferences as a Parcelable. UpmPermsManager compares personId
 * with the current person to decide whether the cache still applies. writeToParcel and the Parcel
 * constructor must keep the order user code, person id, permission list.
 */
package com.galvonex.upm;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class UpmPersonPerms implements Parcelable, IProguardKeeper {

    private String userCode;
    private String personId;

    /**
     * Stays null when the server returned no permission data; UpmPermissions treats null as
     * holding no permissions.
     */
    private List<String> permissions;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCode);
        dest.writeString(personId);
        dest.writeStringList(permissions);
    }

    private UpmPersonPerms(Parcel parcel) {
        userCode = parcel.readString();
        personId = parcel.readString();
        permissions = parcel.createStringArrayList();
    }

    public UpmPersonPerms() {
    }

    public static final Parcelable.Creator<UpmPersonPerms> CREATOR = new Creator<UpmPersonPerms>() {
        @Override
        public UpmPersonPerms createFromParcel(Parcel source) {
            return new UpmPersonPerms(source);
        }

        @Override
        public UpmPersonPerms[] newArray(int size) {
            return new UpmPersonPerms[size];
        }
    };

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
