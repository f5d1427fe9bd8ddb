package com.galvonex.log;

/**
 * Logging calls under other names, handed on to {@link Logger2}.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void error(String message) {
        Logger2.error(message);
    }

    public static void writeToChannel(String channel, String content) {
        Logger2.writeToChannel(channel, content);
    }
}
