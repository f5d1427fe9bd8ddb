/*
 * Holds one update-time string, fixed when the object is created.
 */
package com.galvonex.im.chat.holder;

public class ExtendUpdateInfo {
    private String extendUpdateTime;

    public ExtendUpdateInfo(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }
}
