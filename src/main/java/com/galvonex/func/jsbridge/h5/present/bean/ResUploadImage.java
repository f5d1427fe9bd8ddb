package com.galvonex.func.jsbridge.h5.present.bean;

import java.util.List;

/**
 * The addresses of the pictures that openAlbumAndUpload uploaded.
 */
public class ResUploadImage {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
