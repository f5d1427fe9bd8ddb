/*
 * Classifies groups for file links: a group id ending in AppConfig.EXT_ID_SUFFIX counts as
 * external, and shouldBlock combines that test with bit 4 of supportMultiline and a count of pids.
 */
package com.galvonex.utils;

import com.melvenix.android.config.AppConfig;

import java.util.List;

public class FileLinkUtils {
    /**
     * 是否拦截
     */
    public static boolean shouldBlock(int supportMultiline, String gid, List<String> pids) {
        // Blocks when bit 4 is set, the group is external, or at least 10 pids are given. A null
        // list never triggers the count rule.
        return FileLinkUtils.hasFlagOrExtGroup(supportMultiline, gid) || (pids != null && pids.size() >= 10);
    }

    /**
     * 第4位为1或为外部群.
     */
    public static boolean hasFlagOrExtGroup(int supportMultiline, String gid) {
        // 判断第4位是否为1
        int i = (supportMultiline >> 4) & 1;
        boolean flag = i == 1;
        return flag || FileLinkUtils.isExtGroup(gid);
    }

    /**
     * 是否是外部群
     */
    public static boolean isExtGroup(String gid){
        return (gid != null && gid.endsWith(AppConfig.EXT_ID_SUFFIX));// 外部群
    }

    /**
     * 非外部群
     */
    public static boolean isNotExtGroup(String gid) {
        // A null gid gives false here as well as in isExtGroup, so the two are not exact
        // opposites.
        return (gid != null && !gid.endsWith(AppConfig.EXT_ID_SUFFIX));
    }
}
