/*
 * Moves one Wi-Fi network between Android components through Parcel: writeToParcel writes ssid
 * then bssid, and CREATOR rebuilds the bean through the protected Parcel constructor. The public
 * constructor leaves both strings null, and there are no setters.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Wi-Fi network of a check-in group's Wi-Fi setting: its name (ssid) and access point
 * (bssid).
 */
public class DWifiAttendSetsBean implements Parcelable {

    public static final Parcelable.Creator<DWifiAttendSetsBean> CREATOR = new Parcelable.Creator<DWifiAttendSetsBean>() {
        @Override
        public DWifiAttendSetsBean createFromParcel(Parcel source) {
            return new DWifiAttendSetsBean(source);
        }

        @Override
        public DWifiAttendSetsBean[] newArray(int size) {
            return new DWifiAttendSetsBean[size];
        }
    };

    private String ssid;
    private String bssid;

    public DWifiAttendSetsBean() {
    }

    protected DWifiAttendSetsBean(Parcel in) {
        // Must read in the same order writeToParcel writes; swapped reads would put the bssid into
        // ssid and the ssid into bssid.
        ssid = in.readString();
        bssid = in.readString();
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
    }
}
