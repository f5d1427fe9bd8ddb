package com.oplus.ortc.engine.report.data;

/**
 * Statistics of one pushed stream; audioSsrc is -1 for a stream without audio.
 */
public class PusherInfo {
    public long audioSsrc = -1;
    public int volum;
}
