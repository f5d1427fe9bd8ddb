/*
 * Plain serializable holder for a hybrid package's update record, with one getter and setter per
 * field and no other logic.
 */
package com.dornemex.eas.eclite.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class HybridInfo implements IProguardKeeper, Serializable{
	private int channel;
	    /**
	     * ver is numeric, while codeVer is text and cannot be compared arithmetically.
	     */
	    private int ver; // 版本
    private String codeVer; // 客户端版本
    private String appIndex; // 包名称
    private String fileUrl; // 更新地址
    /**
     * The field is named MD5 in capitals, and setMD5 takes a parameter spelled mD5.
     */
    private String MD5; // MD5
    /**
     * Size is stored as text and is never parsed to a number here.
     */
    private String size; // 包大小

    public int getChannel() {
        return channel;
    }

    public int getVer() {
        return ver;
    }

    public String getCodeVer() {
        return codeVer;
    }

    public String getAppIndex() {
        return appIndex;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMD5() {
        return MD5;
    }

    public String getSize() {
        return size;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setCodeVer(String codeVer) {
        this.codeVer = codeVer;
    }

    public void setAppIndex(String appIndex) {
        this.appIndex = appIndex;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMD5(String mD5) {
        this.MD5 = mD5;
    }

    public void setSize(String val) {
        this.size = val;
    }

}
