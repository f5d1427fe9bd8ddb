/*
 * Data holder pairing a user id string with an integer volume.
 */
package com.oplus.ortc.engine.audio;

public class VolumeInfo {
    public String mUserId;
    public int mVolume;
}
