/*
 * Plain mutable holder for one asset configuration entry: six string fields (app id, two indexes,
 * intercept values, zip path) and an untyped routers array. Every field starts null and is only
 * read and written through matching getters and setters, with no validation or derived values.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import com.galvonex.request.IProguardKeeper;

public class AssetConfigEntity implements IProguardKeeper {

    private String appId;
    private String appIndex;
    private String index;
    private String interceptPath;
    private String intercept;
    private String zipPath;
    /**
     * The array is stored and returned by reference, so changes made through the array returned by
     * getRouters alter this entity's contents.
     */
    private Object[] routers;

    public String getAppId() {
        return appId;
    }

    public String getAppIndex() {
        return appIndex;
    }

    public String getInterceptPath() {
        return interceptPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public Object[] getRouters() {
        return routers;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppIndex(String appIndex) {
        this.appIndex = appIndex;
    }

    public void setInterceptPath(String interceptPath) {
        this.interceptPath = interceptPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setRouters(Object[] routers) {
        this.routers = routers;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIntercept() {
        return intercept;
    }

    public void setIntercept(String intercept) {
        this.intercept = intercept;
    }
}
