package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image picked for sharing, by its local path.
 */
public class ShareImageBean implements Serializable {

    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
