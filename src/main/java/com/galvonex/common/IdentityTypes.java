package com.galvonex.common;

/**
 * What an id or a message type stands for: a robot's id starts with "BOT-", and the supported
 * message types are those that the chat maps to a message entity of its own.
 */
public final class IdentityTypes {

    public static final String BOT_PREFIX = "BOT-";

    private static final int[] SUPPORTED_MSG_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15, 16, 17, 19, 21, 22, 23, 101};

    private IdentityTypes() {
    }

    public static boolean isBotId(String id) {
        return id != null && id.startsWith(BOT_PREFIX);
    }

    public static boolean isRobot(String id) {
        return isBotId(id);
    }

    public static boolean isSupportedStatusCode(int msgType) {
        for (int type : SUPPORTED_MSG_TYPES) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }
}
