/*
 * Holds the settings of a check-in group, read from JSON by Gson through the SerializedName keys
 * and adjustable through setters. It stores numeric limits: the early sign-in range, late and
 * early-leave tolerances, an extra range, a flexible late tolerance and flexible work hours. It
 * also stores switches for flexible attendance, photo options, extra pictures and limited queries.
 * Accessors only read and write fields, with no range or consistency check, so zero or negative
 * values pass through unchanged.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class SignGroupSetupInfo implements IProguardKeeper, Serializable {

    /**
     * A key missing from the JSON leaves the Java default in its field: null for strings, 0 for
     * numbers and false for booleans.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("networkId")
    private String mNetworkId;
    /**
     * The JSON key "range" fills the early sign-in window. Code looking for a range value must use
     * getEarlySignTime and setEarlySignTime.
     */
    @SerializedName("range")
    private int mEarlySignTime;//提前签到时间范围
    @SerializedName("lateTime")
    private int mLateTime;
    @SerializedName("earlyLeaveTime")
    private int mEarlyLeaveTime;
    @SerializedName("extraRange")
    private int mExtraRange;
    @SerializedName("flexibleAtt")
    private boolean mFlexibleAtt;//是否开启弹性考勤
    @SerializedName("flexibleLateTime")//弹性考勤要的迟到时间范围
    private int mFlexibleLateTime;
    /**
     * Stored as a double, so fractional hours such as 7.5 keep their fraction.
     */
    @SerializedName("flexibleWorkHours")
    private double mFlexibleWorkHours;

    @SerializedName("photoInner")
    private boolean mPhotoInner;
    /**
     * The annotation fixes the JSON key as spelled, so renaming this field in Java does not change
     * what it reads.
     */
    @SerializedName("isOpenExend")
    private boolean isOpenExend;
    @SerializedName("openExtraPicture")
    private boolean isOpenExtraPicture;
    @SerializedName("limitQry")
    private boolean isLimitQry;


    public int getLateTime() {
        return mLateTime;
    }

    public int getEarlyLeaveTime() {
        return mEarlyLeaveTime;
    }

    public int getEarlySignTime() {
        return mEarlySignTime;
    }

    public int getFlexibleLateTime() {
        return mFlexibleLateTime;
    }

    public double getFlexibleWorkHours() {
        return mFlexibleWorkHours;
    }

    /**
     * The accessor names differ from the field, but isFlexibleAttEnable and setFlexibleAttEnable
     * read and write the same mFlexibleAtt flag.
     */
    public boolean isFlexibleAttEnable() {
        return mFlexibleAtt;
    }

    public void setFlexibleAttEnable(boolean enable) {
        mFlexibleAtt = enable;
    }

    public void setLateTime(int lateTime) {
        this.mLateTime = lateTime;
    }

    public void setEarlyLeaveTime(int earlyLeaveTime) {
        this.mEarlyLeaveTime = earlyLeaveTime;
    }

    public void setEarlySignTime(int earlySignTime) {
        this.mEarlySignTime = earlySignTime;
    }

    public void setFlexibleLateTime(int flexibleLateTime) {
        this.mFlexibleLateTime = flexibleLateTime;
    }

    public void setFlexibleWorkHours(double flexibleWorkHours) {
        this.mFlexibleWorkHours = flexibleWorkHours;
    }

    public boolean isPhotoInner() {
        return mPhotoInner;
    }

    public void setPhotoInner(boolean photoInner) {
        mPhotoInner = photoInner;
    }

    public String getNetworkId() {
        return mNetworkId;
    }

    public void setNetworkId(String network) {
        this.mNetworkId = network;
    }

    public int getExtraRange() {
        return mExtraRange;
    }

    public void setExtraRange(int range) {
        this.mExtraRange = range;
    }

    public boolean isOpenExend() {
        return isOpenExend;
    }

    public void setOpenExend(boolean openExend) {
        isOpenExend = openExend;
    }

    public boolean isOpenExtraPicture() {
        return isOpenExtraPicture;
    }

    public void setOpenExtraPicture(boolean openExtraPicture) {
        isOpenExtraPicture = openExtraPicture;
    }

    public boolean isLimitQry() {
        return isLimitQry;
    }

    public void setLimitQry(boolean limitQry) {
        isLimitQry = limitQry;
    }
}
