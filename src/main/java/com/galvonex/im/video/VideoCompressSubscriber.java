/*
 * Logs each FFmpeg run callback (finish, progress, cancel, error) under VideoCompressor.TAG and
 * does nothing else.
 */
package com.galvonex.im.video;

import com.galvonex.log.Logger2;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoCompressSubscriber extends RxFFmpegSubscriber {
    @Override
    public void onFinish() {
        Logger2.d(VideoCompressor.TAG, "on finish.");
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        // progress and progressTime are logged as received, without scaling.
        Logger2.d(VideoCompressor.TAG, "on Progress::: progress=" + progress + ",progressTime=" + progressTime);
    }

    @Override
    public void onCancel() {
        Logger2.d(VideoCompressor.TAG, "on Cancel.");
    }

    @Override
    public void onError(String message) {
        Logger2.d(VideoCompressor.TAG, "on Error:" + message);
    }
}
