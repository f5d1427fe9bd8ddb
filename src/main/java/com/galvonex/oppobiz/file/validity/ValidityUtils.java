package com.galvonex.oppobiz.file.validity;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;

import java.util.ArrayList;
import java.util.List;

class ValidityUtils {
    /**
     * 获取文件过期时长，单位s
     *
     * @return -1 表示不检查过期
     */
    static long getExpireDuration(boolean fromLogin) {
        int hours = AppAdminChecker.getFileExpireHours();
        if (hours > -1 && !fromLogin) {
            if (hours <= 0) {
                return 90 * 24 * 3600L;
            }
            return hours * 60 * 60L;
        }
        return -1;
    }

    static List<List<String>> chunkFileIds(List<String> ids) {
        int total = ids.size();
        int chunkSize = (total + 50 - 1) / 50;
        List<List<String>> list = new ArrayList<>(chunkSize);
        for (int i = 0; i < chunkSize; i++) {
            list.add(ids.subList(i * 50, Math.min((i + 1) * 50, total)));
        }
        return list;
    }

    /**
     * @return true-文件有效（没有过期）
     */
    static boolean isFileNotExpired(long uploadTime) {
        long networkServerTime = NetworkSdkContext.getInstance().getServerTime();
        long expireDuration = ValidityUtils.getExpireDuration(false);
        if (expireDuration == -1) {
            return true;
        }
        Logger2.debug("FileValidityDelegate", "isFileNotExpired expiredDuration=" + expireDuration);
        return (uploadTime + expireDuration * 1000L) >= networkServerTime;
    }
}
