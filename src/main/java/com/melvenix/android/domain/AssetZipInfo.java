package com.melvenix.android.domain;

/**
 * A zip bundled in the app's assets for one app id. The fields are mutable and are not checked
 * when set.
 */
public class AssetZipInfo {

    private String assetPath;

    private String appId;

    private String zipName;

    public AssetZipInfo(String assetPath, String appId, String zipName) {
        this.assetPath = assetPath;
        this.appId = appId;
        this.zipName = zipName;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

}
