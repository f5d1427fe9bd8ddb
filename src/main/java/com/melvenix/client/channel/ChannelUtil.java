/*
 * Resolves the app's channel name once and caches it in a static field, trying ChannelReader with
 * the app context first, then the YZJ_CHANNEL manifest meta-data, and finally "unknow". Callers
 * get the value with everything up to and including its first underscore removed, and
 * isGoogleChannel compares that stripped result to "google" ignoring case.
 */
package com.melvenix.client.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.packer.channel.reader.ChannelReader;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;

/**
 * 获取渠道
 */
public final class ChannelUtil {
    /**
     * Raw channel with its prefix; once it holds a non-empty value, neither lookup runs again.
     */
    private static String channel;

    /**
     * 获取app渠道名
     *
     * @return 渠道名
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelReader.getChannel(ResourceUtils.getContext());
        }
        // Reached only when ChannelReader gave nothing; a missing package or a missing meta-data
        // key both fall back to "unknow".
        if (TextUtils.isEmpty(channel)) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = ResourceUtils.getContext().getPackageManager().getApplicationInfo(ResourceUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo == null) {
                channel = "unknow";
            } else {
                Object value = applicationInfo.metaData.get("YZJ_CHANNEL");
                if (value != null) {
                    channel = value.toString();
                } else {
                    channel = "unknow";
                }
            }
        }

        if (!StringUtils2.isEmpty(channel)) {
            // The cached value keeps its prefix, so every call strips the same single segment.
            // For example, "a_b_c" gives "b_c" each time.
            return stripChannelPrefix(channel);
        }

        return channel;
    }

    /**
     * 去掉渠道号的前缀
     */
    private static String stripChannelPrefix(String channel) {
        try {
            int index = channel.indexOf("_");
            // The upper bound keeps a trailing underscore from producing an empty result: "abc_"
            // comes back unchanged, as does any value with no underscore.
            if (index >= 0 && index < channel.length() - 1) {
                channel = channel.substring(index + 1, channel.length());

            }
        } catch (Exception e1) {
        }
        return channel;
    }

    /**
     * 判断当前渠道是否是Google
     *
     * @return boolean
     */
    public static boolean isGoogleChannel() {
        return "google".equalsIgnoreCase(getChannel());
    }
}
