package com.melvenix.android.recordediter.recorder;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Records PCM into a WAV file that can be paused and resumed: each pass appends to the file.
 * On pause the file's header is brought up to date and a copy is written to the temp WAV file,
 * which the editor decodes.
 */
public class AudioRecorder {

    private final RecorderConfig config;
    private final File file;
    private final File tempWavFile;
    private volatile boolean recording;
    private Thread thread;

    public AudioRecorder(RecorderConfig config, File file, File tempWavFile) {
        this.config = config;
        this.file = file;
        this.tempWavFile = tempWavFile;
    }

    /** Starts a new recording; what the file held is dropped. */
    public void startRecording() {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[WavHeader.SIZE]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        resumeRecording();
    }

    /** Goes on recording at the end of the file. */
    public synchronized void resumeRecording() {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecorder");
        thread.start();
    }

    /** Stops the current pass and leaves a complete WAV in the file and in the temp file. */
    public void pauseRecording() {
        stopThread();
        finishFile();
        copy(file, tempWavFile);
    }

    /** Stops recording; unless kept, the recorded files are deleted. */
    public void stopRecording(boolean keep) {
        stopThread();
        if (keep) {
            finishFile();
        } else {
            file.delete();
            tempWavFile.delete();
        }
    }

    private void stopThread() {
        Thread t;
        synchronized (this) {
            recording = false;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        PcmSource source = config.pcmSource();
        AudioRecord audioRecord = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(Math.max(out.length(), WavHeader.SIZE));
            audioRecord = source.startRecord();
            byte[] buffer = new byte[source.minBufferSize()];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                if (config.listener() != null) {
                    config.listener().onChunkRecorded(new RecordedChunk(buffer, read));
                }
            }
        } catch (IOException | RuntimeException e) {
            recording = false;
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
    }

    private void finishFile() {
        if (!file.exists()) {
            return;
        }
        AudioFormatConfig format = config.pcmSource().config();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (out.length() < WavHeader.SIZE) {
                out.setLength(WavHeader.SIZE);
            }
            WavHeader.update(out, format.sampleRate(), format.channelCount(), format.bitsPerSample());
        } catch (IOException ignored) {
        }
    }

    private static void copy(File from, File to) {
        if (!from.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException ignored) {
        }
    }
}
