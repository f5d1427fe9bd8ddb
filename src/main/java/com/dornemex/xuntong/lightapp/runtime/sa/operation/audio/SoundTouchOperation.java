/*
 * Changes the pitch of a 16-bit PCM WAV recording by resampling it with linear interpolation.
 * dispose reads the whole file and keeps its 44-byte header. It writes frames taken at steps of
 * ratio through the source, patches the header's two size fields, and saves the result as a new
 * file in the activity's cache directory. The sample rate in the header is left unchanged, so a
 * higher pitch also plays faster and shorter.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.audio;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * "voidceChanger": changes the voice of a recording. The page gives a 16-bit PCM WAV file
 * ("filePath") and a shift in semitones ("pitch"); the recording is resampled, which raises or
 * lowers the voice (and quickens or slows it alike), and the page gets the new file as
 * {"filePath": ...}.
 */
public class SoundTouchOperation extends BaseOperation {
    /**
     * Size of the canonical WAV header; samples are taken to begin right after it.
     */
    private static final int HEADER = 44;

    public SoundTouchOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        String path = params == null ? null : params.optString("filePath");
        File source = TextUtils.isEmpty(path) ? null : new File(path);
        // Missing params give a null path and fail here; a file no longer than the header holds no
        // samples.
        if (source == null || !source.isFile() || source.length() <= HEADER) {
            mResp.onFail("no recording at filePath");
            return;
        }
        // Twelve semitones double the frequency: pitch 12 gives ratio 2, pitch -12 gives 0.5, and
        // no pitch gives 1, an unchanged copy.
        double ratio = Math.pow(2, params.optDouble("pitch", 0) / 12.0);
        byte[] wav = read(source);
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The channel count sits at byte 22 of the header; a floor of 1 keeps the frame math from
        // dividing by zero.
        int channels = Math.max(1, in.getShort(22));
        int frames = (wav.length - HEADER) / (2 * channels);
        // With 1000 frames and pitch 7, ratio is about 1.498, so 667 frames come out.
        int outFrames = (int) (frames / ratio);
        ByteBuffer out = ByteBuffer.allocate(HEADER + outFrames * 2 * channels).order(ByteOrder.LITTLE_ENDIAN);
        out.put(wav, 0, HEADER);
        for (int i = 0; i < outFrames; i++) {
            double at = i * ratio;
            // Each output frame blends the two source frames around position i × ratio; both
            // indexes are held at the last frame, so reads never pass the end.
            int frame = Math.min((int) at, frames - 1);
            int next = Math.min(frame + 1, frames - 1);
            double part = at - frame;
            for (int c = 0; c < channels; c++) {
                short a = in.getShort(HEADER + (frame * channels + c) * 2);
                short b = in.getShort(HEADER + (next * channels + c) * 2);
                // The blend lies between a and b, so it always fits in a short.
                out.putShort((short) Math.round(a + (b - a) * part));
            }
        }
        int dataSize = outFrames * 2 * channels;
        // Byte 4 holds the RIFF size (36 plus the data size) and byte 40 the data size; both
        // follow the new frame count.
        out.putInt(4, 36 + dataSize);
        out.putInt(40, dataSize);
        // The time stamp gives each run its own file name.
        File target = new File(mActivity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream file = new FileOutputStream(target)) {
            file.write(out.array());
        }
        mResp.setSuccess(true);
        mResp.setData(new JSONObject().put("filePath", target.getAbsolutePath()));
    }

    private static byte[] read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
