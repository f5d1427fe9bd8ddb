/*
 * Builds the 44-byte little-endian header of a PCM WAV file, and rewrites it in place once the
 * length of the data after it is known. The recorder calls update after each pass, and
 * SoundFile.writeFile writes the result of build ahead of its samples.
 */
package com.melvenix.android.recordediter.recorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The 44-byte header of a PCM WAV file.
 */
public final class WavHeader {
    public static final int SIZE = 44;

    private WavHeader() {
    }

    public static byte[] build(int sampleRate, int channels, int bitsPerSample, long dataLength) {
        // Bytes per second: at 44100 Hz, 2 channels and 16 bits this is 44100*2*16/8 = 176400.
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        byte[] h = new byte[SIZE];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes, which is the 36 remaining
        // header bytes plus the data.
        putInt(h, 4, (int) (dataLength + 36));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bitsPerSample / 8);
        putShort(h, 34, bitsPerSample);
        put(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    /** Rewrites the header of an open file to match the bytes that follow it. */
    public static void update(RandomAccessFile file, int sampleRate, int channels, int bitsPerSample)
            throws IOException {
        // Clamped so that a file shorter than the header still gets a data length of 0 rather than
        // a negative one.
        long data = Math.max(0, file.length() - SIZE);
        file.seek(0);
        file.write(build(sampleRate, channels, bitsPerSample, data));
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }
}
