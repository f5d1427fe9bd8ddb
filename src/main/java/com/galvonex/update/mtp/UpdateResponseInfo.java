/*
 * Holds the server's version answer and derives the update decisions from it. The constructor
 * copies fields from the JSON reply; a missing string becomes "" and a missing number becomes 0,
 * and checkSum is always set to "" rather than read. isHasNew compares the server's version code
 * with the installed one. The four level checks map updateLevel 1 to 4 to always remind, remind on
 * first release, never remind and forced update. It is Serializable so it can be passed whole
 * through Android intents or bundles.
 */
package com.galvonex.update.mtp;

import java.io.Serializable;

import com.galvonex.common.util.AppInstallUtils;

import org.json.JSONObject;

public class UpdateResponseInfo implements Serializable {

    private String appCode;
    private String platform;
    private String updateInfo;
    private String sourceType;
    private String downloadUrl;
    /**
     * Compared by isHasNew and written as a decimal string by getVersionCodeStr for APK paths and
     * stored preferences.
     */
    private int versionCode;
    private String versionName;
    /**
     * Expected to be 1 to 4. Any other value, including 0 when the key is missing, matches none of
     * the level checks.
     */
    private int updateLevel;
    private int publishType;
    private String checkSum;


    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * A null object leaves every field at its default: null strings and zero numbers. The download
     * link is read from the "url" key. A missing versionCode reads as 0, which is never newer than
     * an installed code of 0 or more.
     */
    public UpdateResponseInfo(JSONObject res) {
        if(res == null){
            return;
        }
        appCode = res.optString("appCode");
        platform = res.optString("platform");
        updateInfo = res.optString("updateInfo");
        sourceType = res.optString("sourceType");
        downloadUrl = res.optString("url");
        versionCode = res.optInt("versionCode");
        versionName = res.optString("versionName");
        updateLevel = res.optInt("updateLevel");
        publishType = res.optInt("publishType");
        checkSum = "";
    }

    /**
     * Strictly greater. Example: server 106 against installed 105 is true, while 105 against 105
     * is false.
     */
    public boolean isHasNew() {
        return this.versionCode > AppInstallUtils.getVersionCode();
    }

    public boolean isRemindAlways() {
        return updateLevel == 1;
    }

    public boolean isFirstRemind() {
        return updateLevel == 2;
    }

    public boolean isNotRemind() {
        return updateLevel == 3;
    }

    public boolean isForce(){
        return updateLevel == 4;
    }

    /**
     * Decimal string form of the int, for example 106 becomes "106". A missing code gives "0".
     */
    public String getVersionCodeStr() {
        return String.valueOf(versionCode);
    }
}
