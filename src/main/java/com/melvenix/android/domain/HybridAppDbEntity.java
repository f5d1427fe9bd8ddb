package com.melvenix.android.domain;

/**
 * web app应用模型
 */

public class HybridAppDbEntity {

    private String mAppId;
    private String mEnv;
    /**
     * mVersion starts at 0 rather than null, so getVersion() returns 0 until a setter stores
     * something else. setVersion(null) can still put null back.
     */
    private Integer mVersion = 0;

    /**
     * Unlike mVersion, mChannel has no default, so getChannel() returns null until it is set.
     * Unboxing it to int before that throws NullPointerException.
     */
    private Integer mChannel;
    private String mCodeVersion;
    private String mFirstLoadUrl;
    private String mBaseServerPath;
    private String mRouters;
    private String mDownloadUrl;
    private String mMD5;
    private String mSize;

    private String mZipPath;
    private String mUnZipDir;

    /**
     * These three flags start false and are only changed through their setters. Nothing in this
     * class keeps them consistent with mZipPath or mUnZipDir.
     */
    private boolean bDownload = false;
    private boolean bUnZip = false;
    private boolean bAssert = false;

    private String titlePbColor;    //标题header的加载进度颜色
    private String titleBgColor;    //标题header的背景颜色
    
    @Override
    public String toString() {
        // Every field is included, so the log output carries the download URL, the MD5 and local
        // paths. Null fields are printed as the text null.
        return "HybridAppDBEntity{" + "mAppId='" + mAppId
        						+ "', mEnv='" + mEnv
                                + "', mVersion=" + mVersion
                                + ", mChannel=" + mChannel
        		                + ", mCodeVersion='" + mCodeVersion
                                + "', mFirstLoadUrl='" + mFirstLoadUrl
        						+ "', mBaseServerPath='" + mBaseServerPath
        						+ "', mRouters='" + mRouters
                                + "', mDownloadUrl='" + mDownloadUrl
                                + "', mMD5='" + mMD5
                                + "', mSize='" + mSize
        						+ "', mZipPath='" + mZipPath
                                + "', mUnZipDir='" + mUnZipDir
                                + "', bDownload=" + bDownload
                                + ", bUnZip=" + bUnZip
                                + ", bAssert=" + bAssert
        		                + ", titlePbColor='" + titlePbColor
        						+ "', titleBgColor='" + titleBgColor + '\'' + '}';
    }

    public String getAppId() {
        return mAppId;
    }

    public String getEnv() {
        return mEnv;
    }

    public Integer getVersion() {
        return mVersion;
    }

    public Integer getChannel() {
        return mChannel;
    }

    public String getCodeVersion() {
        return mCodeVersion;
    }

    public String getFirstLoadUrl() {
        return mFirstLoadUrl;
    }

    public String getBaseServerPath() {
        return mBaseServerPath;
    }

    public String getRouters() {
        return mRouters;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getMD5() {
        return mMD5;
    }

    /**
     * The size is kept as a String, exactly as it was stored, so a caller must parse it before
     * doing any arithmetic.
     */
    public String getSize() {
        return mSize;
    }

    public String getZipPath() {
        return mZipPath;
    }

    public String getUnZipDir() {
        return mUnZipDir;
    }

    public boolean isDownload() {
        return bDownload;
    }

    public boolean isUnZip() {
        return bUnZip;
    }

    public boolean isAssert() {
        return bAssert;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setEnv(String env) {
        mEnv = env;
    }

    public void setVersion(Integer version) {
        mVersion = version;
    }

    public void setChannel(Integer channel) {
        mChannel = channel;
    }

    public void setCodeVersion(String codeVersion) {
        mCodeVersion = codeVersion;
    }

    public void setFirstLoadUrl(String firstUrl) {
        mFirstLoadUrl = firstUrl;
    }

    public void setBaseServerPath(String baseServerPath) {
        mBaseServerPath = baseServerPath;
    }

    public void setRouters(String routers) {
        mRouters = routers;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public void setMD5(String md5) {
        mMD5 = md5;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public void setZipPath(String zipPath) {
        mZipPath = zipPath;
    }

    public void setUnZipDir(String unZipDir) {
        mUnZipDir = unZipDir;
    }

    public void setDownload(boolean download) {
        bDownload = download;
    }

    public void setUnZip(boolean unZip) {
        bUnZip = unZip;
    }

    public void setAssert(boolean anAssert) {
        bAssert = anAssert;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }

    public void setTitlePbColor(String titlePbColor) {
        this.titlePbColor = titlePbColor;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }
}
