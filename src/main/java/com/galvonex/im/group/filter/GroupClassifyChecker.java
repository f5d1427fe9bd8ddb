/*
 * Reports whether the current classify id from AppAdminChecker.getEmpAccount() is one of the nine
 * fixed ids "0" through "8". Custom classify ids, null and empty values give false.
 */
package com.galvonex.im.group.filter;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;

public class GroupClassifyChecker {
    /**
     * Reads the id anew for each comparison, so every check sees the stored value at that moment.
     */
    public static boolean isValidClassify() {
        return TextUtils.equals(AppAdminChecker.getEmpAccount(), "0")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "2")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "1")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "3")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "4")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "5")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "8")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "6")
                || TextUtils.equals(AppAdminChecker.getEmpAccount(), "7");
    }
}
