/*
 * Describes one hybrid zip package (app id, environment type, version, local file path, md5 and
 * channel) and orders instances by version, highest first, through a raw Comparable.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

public class HybridZipDetail implements Comparable {
    private String mAppId;
    private String envType;
    /**
     * Starts at 0 rather than null, so an unset version can still be unboxed and compared.
     */
    private Integer mVersion = 0;
    private String mFilePath;
    private String md5;
    private Integer channel = 2;



    @Override
    public int compareTo(Object o) {
        // The raw cast throws ClassCastException if o is not a HybridZipDetail.
        return compareVersion((HybridZipDetail) o);
    }

    public int compareVersion(HybridZipDetail hybridZipDetail){
        // Subtracts this version from the other's, which gives descending order: this 3 against
        // other 5 returns 2, so this one sorts after. After setVersion(null), the unboxing throws
        // NullPointerException.
        return hybridZipDetail.getVersion() - getVersion();
    }

    public String getEnvType() {
        return envType;
    }

    /**
     * get the version
     */
    public Integer getVersion() {
        return mVersion;
    }

    /**
     * get the local file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getMd5() {
        return md5;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    public void setVersion(Integer version) {
        mVersion = version;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "HybridZipDetail{" +
                "mAppId='" + mAppId + '\'' +
                ", mEnvType='" + envType + '\'' +
                ", mVersion=" + mVersion +
                ", mFilePath='" + mFilePath + '\'' +
                ", mMd5='" + md5 + '\'' +
                ", mChanel=" + channel +
                '}';
    }
}
