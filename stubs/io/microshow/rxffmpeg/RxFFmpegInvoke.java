/*
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg). The real library runs a native ffmpeg build,
 * which no registry serves for the JVM; this stand-in runs no command and reports each one to its
 * subscriber as failed, so callers take their error path.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void runCommand(String[] command, RxFFmpegSubscriber subscriber) {
        if (subscriber != null) {
            subscriber.onError("ffmpeg is not available");
        }
    }
}
