package com.melvenix.android.recordediter.recorder;

/**
 * One buffer read from the recorder, with its loudness (peak of its 16-bit samples).
 */
public class RecordedChunk {
    private final byte[] bytes;
    private final int length;

    public RecordedChunk(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] toBytes() {
        return bytes;
    }

    public int length() {
        return length;
    }

    /** Peak amplitude of the chunk, 0 to 32767. */
    public double getVolume() {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int v = Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
            if (v > max) {
                max = v;
            }
        }
        return max;
    }
}
