package com.galvonex.todonoticenew;

/**
 * 持有待办功能接口的实现
 */

public final class TodoNoticeManager {

    /**
     * Null until setProvider is called. getProvider returns whatever was last set, which may be
     * null.
     */
    private static TodoNoticeCallback provider;

    public static void setProvider(TodoNoticeCallback callback) {
        provider = callback;
    }

    public static TodoNoticeCallback getProvider() {
        return provider;
    }
}
