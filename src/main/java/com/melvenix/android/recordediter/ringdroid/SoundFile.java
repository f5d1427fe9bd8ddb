/*
 * Loads a whole WAV file into memory, walks its RIFF chunks for the format and the data, and keeps
 * the samples as interleaved 16-bit values with one gain per 1024-sample frame. create checks the
 * name and readWav fills every field. The getters then feed the waveform view and the player, and
 * writeFile cuts a range of frames back out as a new WAV. Nothing changes after loading.
 */
package com.melvenix.android.recordediter.ringdroid;

import com.melvenix.android.recordediter.recorder.WavHeader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A decoded 16-bit PCM WAV file, cut into frames of {@link #getSamplesPerFrame()} samples, with
 * the loudness of each frame for drawing its waveform.
 */
public class SoundFile {

    /**
     * Frame size in samples per channel; the waveform view draws one frame per pixel.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /** Returns false to stop loading. */
        boolean reportProgress(double fractionComplete);
    }

    private String mFiletype;
    private int mFileSize;
    private int mSampleRate;
    private int mChannels;
    private int mNumSamples;
    private short[] mSamples;
    private int mNumFrames;
    private int[] mFrameGains;

    private SoundFile() {
    }

    /** Reads a 16-bit PCM WAV file; null when the file is of another kind. */
    public static SoundFile create(String fileName, ProgressListener listener) throws IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(fileName);
        }
        // Only the name is checked here; content of another kind is caught by readWav, which also
        // leads to null.
        if (!fileName.toLowerCase(java.util.Locale.US).endsWith(".wav")) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        return soundFile.readWav(file, listener) ? soundFile : null;
    }

    private boolean readWav(File file, ProgressListener listener) throws IOException {
        mFiletype = "WAV";
        mFileSize = (int) file.length();
        byte[] all = new byte[mFileSize];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(all);
        }
        // Only the first byte of "RIFF" and of "WAVE" is checked; the chunk walk below decides the
        // rest.
        if (mFileSize < WavHeader.SIZE || all[0] != 'R' || all[8] != 'W') {
            return false;
        }
        int bits = 16;
        int dataStart = -1;
        int dataLength = 0;
        int pos = 12;
        // Each chunk is an id, a 4-byte size and a body. Fields of the fmt chunk are read from its
        // start: channels at +10, rate at +12, bits per sample at +22. The walk stops at the first
        // data chunk.
        while (pos + 8 <= mFileSize) {
            String id = new String(all, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int size = readInt(all, pos + 4);
            if (id.equals("fmt ")) {
                mChannels = readShort(all, pos + 10);
                mSampleRate = readInt(all, pos + 12);
                bits = readShort(all, pos + 22);
            } else if (id.equals("data")) {
                dataStart = pos + 8;
                // A declared size that runs past the end of the file is trimmed to the bytes
                // actually present.
                dataLength = Math.min(size, mFileSize - dataStart);
                break;
            }
            pos += 8 + size;
        }
        if (dataStart < 0 || bits != 16 || mChannels <= 0 || mSampleRate <= 0) {
            return false;
        }
        // Samples per channel, with trailing partial samples dropped: 10 bytes in stereo give 2.
        mNumSamples = dataLength / (2 * mChannels);
        mSamples = new short[mNumSamples * mChannels];
        for (int i = 0; i < mSamples.length; i++) {
            mSamples[i] = (short) readShort(all, dataStart + 2 * i);
        }
        // Rounds up so that a last, partial frame is kept: 2049 samples give 3 frames.
        mNumFrames = (mNumSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        mFrameGains = new int[mNumFrames];
        for (int f = 0; f < mNumFrames; f++) {
            int max = 0;
            int end = Math.min(mNumSamples, (f + 1) * SAMPLES_PER_FRAME);
            for (int s = f * SAMPLES_PER_FRAME; s < end; s++) {
                int sum = 0;
                for (int c = 0; c < mChannels; c++) {
                    sum += mSamples[s * mChannels + c];
                }
                // The channels are averaged for each sample before the peak is taken.
                int v = Math.abs(sum / mChannels);
                if (v > max) {
                    max = v;
                }
            }
            // The square root flattens the range: a peak of 32767 gives 181, and a peak of 100
            // gives 10.
            mFrameGains[f] = (int) Math.sqrt(max);
            // Progress is reported once per frame; a false answer abandons the load, and create
            // returns null.
            if (listener != null && !listener.reportProgress((double) (f + 1) / mNumFrames)) {
                return false;
            }
        }
        return true;
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private static int readShort(byte[] b, int at) {
        // Sign-extends, so the bytes 0xFF 0xFF read as -1.
        return (short) ((b[at] & 0xff) | (b[at + 1] << 8));
    }

    public String getFiletype() {
        return mFiletype;
    }

    public int getFileSizeBytes() {
        return mFileSize;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getNumSamples() {
        return mNumSamples;
    }

    /** Interleaved samples of all channels. */
    public short[] getSamples() {
        return mSamples;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /** Loudness of each frame: square root of its peak amplitude, 0 to 181. */
    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getAvgBitrateKbps() {
        return mSampleRate * mChannels * 16 / 1000;
    }

    /** Writes numFrames frames from startFrame as a WAV file. */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // Frame bounds become sample bounds clamped to the data, so a range past the end writes
        // fewer samples, or none, instead of failing.
        int startSample = Math.max(0, Math.min(mNumSamples, startFrame * SAMPLES_PER_FRAME));
        int endSample = Math.max(startSample, Math.min(mNumSamples, (startFrame + numFrames) * SAMPLES_PER_FRAME));
        int count = (endSample - startSample) * mChannels;
        byte[] data = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            short v = mSamples[startSample * mChannels + i];
            // Little-endian, low byte first, matching the header.
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(WavHeader.build(mSampleRate, mChannels, 16, data.length));
            out.write(data);
        }
    }
}
