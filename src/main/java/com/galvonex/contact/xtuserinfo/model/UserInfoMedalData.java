/*
 * Holds medal data for one user: a URL, a wbUserId, a medal count and a list of MedalInfo; the
 * list has a getter only.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.galvonex.model.MedalInfo;

import java.util.List;

public class UserInfoMedalData {
    private String url;

    private String wbUserId;

    /**
     * Kept as a String, so any caller that needs a number must parse it.
     */
    private String medalCount;

    private List<MedalInfo> medals;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWbUserId() {
        return wbUserId;
    }

    public void setWbUserId(String wbUserId) {
        this.wbUserId = wbUserId;
    }

    public String getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(String medalCount) {
        this.medalCount = medalCount;
    }

    public List<MedalInfo> getMedals() {
        return medals;
    }
}
