/*
 * A Parcelable pair of a config version string and a nested DASignConfigDataBean. It is written
 * and read in that order, with the nested bean going through its own Parcelable methods.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

public /**
 * 签到页面的配置数据
 */
class DASignConfigNetBean implements Parcelable {

    private String cfgVersion;
    private DASignConfigDataBean signConfig;

    public DASignConfigNetBean(){

    }

    public DASignConfigNetBean(String cfgVersion, DASignConfigDataBean signConfig) {
        this.cfgVersion = cfgVersion;
        this.signConfig = signConfig;
    }

    public String getCfgVersion() {
        return cfgVersion;
    }

    public void setCfgVersion(String cfgVersion) {
        this.cfgVersion = cfgVersion;
    }

    public DASignConfigDataBean getSignConfig() {
        return signConfig;
    }

    public void setSignConfig(DASignConfigDataBean signConfig) {
        this.signConfig = signConfig;
    }


    /**
     * Reads the version first and then the nested bean, matching the order writeToParcel uses.
     */
    private DASignConfigNetBean(Parcel in) {
        cfgVersion = in.readString();
        // The bean's class loader is passed so the nested bean can be found and rebuilt; a null
        // signConfig written earlier reads back as null.
        signConfig = in.readParcelable(DASignConfigDataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cfgVersion);
        // The nested bean is written with its class name, so readParcelable above can find its
        // CREATOR.
        dest.writeParcelable(signConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DASignConfigNetBean> CREATOR = new Creator<DASignConfigNetBean>() {
        @Override
        public DASignConfigNetBean createFromParcel(Parcel in) {
            return new DASignConfigNetBean(in);
        }

        @Override
        public DASignConfigNetBean[] newArray(int size) {
            return new DASignConfigNetBean[size];
        }
    };
}
