/*
 * Static logging calls under short names (d, w, e) and long names, each passed straight on to
 * Logger2. The exception is f, which calls the xlog Log at fatal level directly and so goes around
 * Logger2.
 */
package com.galvonex.log;

import com.tencent.mars.xlog.Log;

/**
 * Short-named logging calls, handed on to {@link Logger2}; f writes at the fatal level.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * d and debug with the same arguments make the same Logger2 call, so either name gives the
     * same output.
     */
    public static void d(String message) {
        Logger2.debug(message);
    }

    public static void d(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void debug(String message) {
        Logger2.debug(message);
    }

    public static void debug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void w(String message) {
        Logger2.warn(message);
    }

    public static void e(String message) {
        Logger2.error(message);
    }

    /**
     * The only overload here that passes a tag, a message and a throwable on to Logger2.error.
     */
    public static void e(String tag, String message, Throwable e) {
        Logger2.error(tag, message, e);
    }

    public static void error(String message) {
        Logger2.error(message);
    }

    /**
     * The only method that skips Logger2 and writes to xlog's fatal level itself.
     */
    public static void f(String tag, String message) {
        Log.f(tag, message);
    }
}
