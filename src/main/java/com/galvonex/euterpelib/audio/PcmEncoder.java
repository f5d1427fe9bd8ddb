/*
 * Encodes a raw 16000 Hz mono 16-bit pcm file into an AMR-WB file with MediaCodec, writing the
 * AMR-WB header and then each encoded frame. prepare() checks that the input can be read; start()
 * encodes on a new thread, while encode(int) encodes on the calling thread. Both report 0 or -1 to
 * the listener on the thread that encoded. chunkSize is shared between the caller and the worker
 * thread, and the worker reads it when it runs.
 */
package com.galvonex.euterpelib.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 把 16000Hz 单声道 16bit 的 pcm 文件编码成 AMR-WB 文件（在后台线程中执行）。
 */
public class PcmEncoder {

    private static final long TIMEOUT_US = 10000;
    /**
     * Written first, so the output is the header followed by the raw encoded frames.
     */
    private static final String AMR_WB_HEADER = "#!AMR-WB\n";

    private final File pcmFile;
    private final String outPath;
    private final EncodeCallbacks.EncodeListener listener;
    /**
     * The default of 640 bytes is 320 samples of 2 bytes, which is 20 ms at 16000 Hz.
     */
    private volatile int chunkSize = 640;

    public PcmEncoder(File pcmFile, String outPath, EncodeCallbacks.EncodeListener listener) {
        this.pcmFile = pcmFile;
        this.outPath = outPath;
        this.listener = listener;
    }

    /**
     * 每次送入编码器的 pcm 字节数。
     */
    public void setChunkSize(int chunkSize) {
        // Zero or negative sizes are ignored and the current size is kept.
        if (chunkSize > 0) {
            this.chunkSize = chunkSize;
        }
    }

    /**
     * Checks that the pcm file can be read; false when it can't.
     */
    public boolean prepare() {
        return pcmFile != null && pcmFile.isFile() && pcmFile.canRead();
    }

    /**
     * Encodes on a new thread and reports to the listener.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // chunkSize is read when the thread runs, so a setChunkSize() made between start()
                // and run() still applies.
                encode(chunkSize);
            }
        }).start();
    }

    /**
     * Encodes on the calling thread, chunkSize pcm bytes at a time, and reports to the listener.
     */
    public void encode(int chunkSize) {
        // Passing through setChunkSize means a non-positive argument keeps the current size.
        setChunkSize(chunkSize);
        int status = encode() ? 0 : -1;
        if (listener != null) {
            listener.onEncodeResult(status);
        }
    }

    private boolean encode() {
        MediaCodec codec = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // The input must match this format: 16000 Hz, one channel, encoded at 23850 bits per
            // second.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_WB, 16000, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 23850);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_WB);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            in = new FileInputStream(pcmFile);
            out = new FileOutputStream(outPath);
            out.write(AMR_WB_HEADER.getBytes(StandardCharsets.US_ASCII));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Sized once, so the chunk size is fixed for the whole encode.
            byte[] pcm = new byte[chunkSize];
            boolean inputDone = false;
            long presentationUs = 0;
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        // clear() makes remaining() the buffer's full capacity; the read takes the
                        // smaller of chunk and capacity, so it never overflows the codec buffer.
                        buffer.clear();
                        int read = in.read(pcm, 0, Math.min(pcm.length, buffer.remaining()));
                        // At end of file read returns -1; an empty end-of-stream buffer is queued
                        // with the last timestamp.
                        if (read <= 0) {
                            codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(pcm, 0, read);
                            // The next timestamp grows by the bytes read; for example 640 bytes
                            // add 640 * 1000000 / 32000 = 20000 µs.
                            codec.queueInputBuffer(index, 0, read, presentationUs, 0);
                            // 16000 samples of 2 bytes a second
                            presentationUs += read * 1000000L / 32000;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec-config and empty buffers are not written, so only encoded frames
                    // follow the header.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(frame);
                        out.write(frame);
                    }
                    // Every dequeued buffer is handed back, written or not.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            out.flush();
            // True once end-of-stream output is seen, even when no frame was written.
            return true;
        } catch (Exception e) {
            Logger2.log("PcmEncoder encode error: " + e);
            return false;
        } finally {
            // Streams and codec are closed on every outcome; stop() is guarded so that release()
            // still runs.
            IoUtils.closeQuietly(in);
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
}
