/*
 * Holds a group QR code reply: its address, a description, an expiry time and a number of valid
 * days, each read and written through plain accessors.
 */
package com.galvonex.model;

public class InnerGroupQrcodeResponse {

    private String desc;
    /**
     * Stored apart from validDays; nothing here keeps the two in step.
     */
    private long expireTime;
    private String url;
    private int validDays;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }
}
