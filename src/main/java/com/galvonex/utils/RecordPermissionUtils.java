/*
 * A probe recording decides whether the microphone can be used. checkRecordPermission runs
 * canRecord on a new named thread and posts the boolean through a main-looper Handler, so onResult
 * always runs on the main thread and never on the caller's. The callback is called without a null
 * check, so it must not be null.
 */
package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks the microphone before Android M, where the permission cannot be asked at run time: a
 * short recording is tried on a background thread, and the result comes back on the main thread.
 */
public final class RecordPermissionUtils {

    public interface Callback {
        void onResult(boolean granted);
    }

    private RecordPermissionUtils() {
    }

    public static void checkRecordPermission(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // canRecord blocks while it opens the microphone and reads, which is why it runs
                // here and not on the caller's thread.
                final boolean granted = canRecord();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(granted);
                    }
                });
            }
        }, "record-permission-check").start();
    }

    private static boolean canRecord() {
        int rate = 8000;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for parameters it does not support, so no
        // recorder is built then.
        if (size <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            // A recorder the system refuses comes back uninitialized rather than throwing, so the
            // state must be checked.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // startRecording can return without having started; only the recording state shows
            // that.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            // One read of size bytes. A positive count means audio arrived; zero or a negative
            // error code gives false.
            return record.read(new byte[size], 0, size) > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Runs on every return path, the early false returns included, so the recorder is
            // always released.
            if (record != null) {
                record.release();
            }
        }
    }
}
