/*
 * PictureFile extends BMediaFile with three image-only fields: a thumbnail URL, a display name and
 * a headers string, each with a plain getter and setter. None of the queries in these files set
 * any of them.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;

public class PictureFile extends BMediaFile implements Serializable {
    private String imgThumbUrl;
    private String displayName;
    private String mHeaders;

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeaders(String headers) {
        mHeaders = headers;
    }

    public String getHeaders() {
        return mHeaders;
    }
}
