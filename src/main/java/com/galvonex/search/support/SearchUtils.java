/*
 * Reports whether a channel id contains a fixed marker; a null id gives false.
 */
package com.galvonex.search.support;

public class SearchUtils {
    public static boolean isUdeskChannel(String channelId) {
        if (channelId != null) {
            return channelId.contains("XT-oppo-it-udesk");
        }
        return false;
    }
}
