/*
 * The stream quality that setVideoStreamType asks for from one remote uid.
 */
package com.zennoria.meeting.sdk.basis;

public enum VideoStreamType {
    HIGH, LOW
}
