/*
 * Data holder for one workbench application entry: names, descriptions, logos, web, desk and app
 * addresses, category, and several integer flags, each with a getter and setter. It implements
 * MultiItemEntity so a multi-type RecyclerView adapter can choose a layout for it, and it always
 * reports item type 1. IProguardKeeper is a marker with no members used here. Accessor names
 * follow the field names exactly, including the lowercase f in getfAppAdress, getfWebUrl and
 * getfDeskUrl.
 */
package com.galvonex.ui.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvonex.request.IProguardKeeper;

public class WorkbenchAppModel implements MultiItemEntity, IProguardKeeper{
    //应用能力描述
    private String supportDesc;
    private String deskShow;
    private String fAppAdress;
    //应用名称
    private String appName;
    private String fWebUrl;
    /**
     * Declared as Object rather than String, so callers must check or cast whatever value was
     * stored.
     */
    private Object appEnName;
    private String fDeskUrl;
    //定义应用的type
    private String type;
    //定义应用的分类名称
    private String categoryName;
    /**
     * Stored as an int rather than a boolean; values are kept exactly as set.
     */
    private int isFree;
    //应用的图标
    private String applogo;
    //网页的URL
    private String webUrl;
    /**
     * Integer app type, separate from the String type field above.
     */
    private int appType;
    //应用的ID
    private String appId;
    //应用描述
    private String appDesc;
    private String deskUrl;
    //应用地址
    private String appAdress;
    private String webShow;
    private String oauth;
    /**
     * Integer flag kept exactly as set, with no range check.
     */
    private int isSelf;
    //应用的分类ID
    private int categoryId;

    public String getSupportDesc() {
        return supportDesc;
    }

    public void setSupportDesc(String supportDesc) {
        this.supportDesc = supportDesc;
    }

    public String getDeskShow() {
        return deskShow;
    }

    public void setDeskShow(String deskShow) {
        this.deskShow = deskShow;
    }

    public String getfAppAdress() {
        return fAppAdress;
    }

    public void setfAppAdress(String fAppAdress) {
        this.fAppAdress = fAppAdress;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getfWebUrl() {
        return fWebUrl;
    }

    public void setfWebUrl(String fWebUrl) {
        this.fWebUrl = fWebUrl;
    }

    public Object getAppEnName() {
        return appEnName;
    }

    public void setAppEnName(Object appEnName) {
        this.appEnName = appEnName;
    }

    public String getfDeskUrl() {
        return fDeskUrl;
    }

    public void setfDeskUrl(String fDeskUrl) {
        this.fDeskUrl = fDeskUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getApplogo() {
        return applogo;
    }

    public void setApplogo(String applogo) {
        this.applogo = applogo;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getDeskUrl() {
        return deskUrl;
    }

    public void setDeskUrl(String deskUrl) {
        this.deskUrl = deskUrl;
    }

    public String getAppAdress() {
        return appAdress;
    }

    public void setAppAdress(String appAdress) {
        this.appAdress = appAdress;
    }

    public String getWebShow() {
        return webShow;
    }

    public void setWebShow(String webShow) {
        this.webShow = webShow;
    }

    public String getOauth() {
        return oauth;
    }

    public void setOauth(String oauth) {
        this.oauth = oauth;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Every instance returns 1, so an adapter mapping item types to layouts shows all these
     * entries with the layout registered for type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
