/*
 * Holds a room id that can be set but has no getter.
 */
package com.oppo.video.entity;

public class RoomIdHolder {
    public void setId(String id) {
        this.id = id;
    }

    private String id;
}
