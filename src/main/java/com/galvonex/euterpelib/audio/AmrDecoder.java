/*
 * Decodes an audio file into a raw file on a background thread, using MediaExtractor to read
 * samples and MediaCodec to decode them. The constructor stores the paths and listener, init()
 * opens the file and picks its audio track, and start() runs the decode on a new thread. init()
 * must return true before start(), since the thread reads the extractor and format that init()
 * sets. The thread then releases the extractor and reports 0 or -1 to the listener on that same
 * thread.
 */
package com.galvonex.euterpelib.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 把 AMR-WB 文件解码成 16000Hz 单声道 16bit 的 pcm 文件（在后台线程中执行）。
 */
public class AmrDecoder {

    /**
     * Each dequeue waits at most 10 ms, so the loop keeps switching between feeding input and
     * draining output.
     */
    private static final long TIMEOUT_US = 10000;

    private final String amrPath;
    private final String pcmPath;
    private final DecodeCallbacks.DecodeListener listener;
    private MediaExtractor extractor;
    private MediaFormat format;

    public AmrDecoder(String amrPath, String pcmPath, DecodeCallbacks.DecodeListener listener) {
        this.amrPath = amrPath;
        this.pcmPath = pcmPath;
        this.listener = listener;
    }

    /**
     * 打开 amr 文件并找到音轨，失败返回 false。
     */
    public boolean init() {
        // A missing file fails before any extractor is created.
        if (!new File(amrPath).exists()) {
            return false;
        }
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(amrPath);
            // The first track whose MIME type starts with "audio/" is selected and its format
            // kept; any later tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.log("AmrDecoder init error: " + e);
        }
        // Reached on an exception or when no audio track was found; the extractor is released so a
        // failed init keeps nothing open, and format stays null.
        release();
        return false;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The extractor is released after decoding whether it succeeded or not, and before
                // the listener is told.
                int status = decode() ? 0 : -1;
                release();
                if (listener != null) {
                    listener.onDecodeResult(status);
                }
            }
        }).start();
    }

    private boolean decode() {
        MediaCodec codec = null;
        FileOutputStream out = null;
        try {
            // The decoder is chosen by the track's MIME type and configured with the track's own
            // format.
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            out = new FileOutputStream(pcmPath);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // The loop ends only when an output buffer carries the end-of-stream flag; any
            // exception ends it through the catch.
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means no samples are left; an empty buffer flagged
                        // end-of-stream tells the codec to flush, so it later marks its last
                        // output buffer.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample's time is passed as the presentation time, then advance()
                            // moves the extractor to the next sample.
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative results (no buffer yet, or format or buffer changes) are skipped and
                // the loop polls again.
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    // Copies info.size bytes starting at info.offset; for example offset 0 and
                    // size 640 write 640 bytes.
                    byte[] chunk = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    out.write(chunk);
                    // The buffer is handed back after copying; without this the codec runs out of
                    // output buffers and stalls.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            out.flush();
            // Success also needs a non-empty output file, so a stream that decodes to no bytes
            // reports -1.
            return new File(pcmPath).length() > 0;
        } catch (Exception e) {
            Logger2.log("AmrDecoder decode error: " + e);
            return false;
        } finally {
            // Runs on every outcome; stop() is guarded so that release() still runs when stop
            // throws.
            IoUtils.closeQuietly(out);
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
        }
    }

    /**
     * Nulls the extractor, so a second call does nothing.
     */
    private void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
