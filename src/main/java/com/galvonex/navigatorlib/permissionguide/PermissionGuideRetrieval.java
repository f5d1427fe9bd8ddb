/*
 * Picks the first phone entry in a parsed PermissionGuideBean whose ROM conditions all hold on the
 * running device, and copies its name and OS version into a new PermissionPhoneBean. Each
 * condition compares the string returned by SystemPropertyUtils.get for its key. The comparison is
 * a substring test when contain_value is set and a case-insensitive equality test otherwise.
 */
package com.galvonex.navigatorlib.permissionguide;

import android.text.TextUtils;

import com.galvonex.navigatorlib.util.SystemPropertyUtils;

public class PermissionGuideRetrieval {
    /**
     * 遍历查找符合条件的手机
     */
    public static PermissionPhoneBean retrievalGuideBean(PermissionGuideBean guideBean) {
        if (guideBean == null) {
            return null;
        }

        if (guideBean.getPermission() == null) {
            return null;
        }

        // Entries are tried in list order, so the earliest matching entry wins; an entry with an
        // empty rom_config list matches at once.
        for (PermissionGuideBean.PermissionBean item : guideBean.getPermission()) {
            boolean isFind = true;
            for (PermissionGuideBean.PermissionBean.RomConfigBean romConfigBean : item.getRom_config()) {
                String key = romConfigBean.getKey();
                String value = romConfigBean.getValue();
                // A non-empty contain_value takes priority, and the plain value field is then
                // ignored for this condition.
                if (!TextUtils.isEmpty(romConfigBean.getContain_value())) {
                    value = romConfigBean.getContain_value();
                    if (!isRomConfigValidByContain(key, value)) {
                        isFind = false;
                        break;
                    }
                } else if (!isRomConfigValid(key, value)) {
                    isFind = false;
                    break;
                }
            }
            if (isFind) {
                PermissionPhoneBean phoneBean = new PermissionPhoneBean();
                phoneBean.phoneName = item.getPhone_name();
                phoneBean.phoneOSVersion = item.getPhone_os_version();
                return phoneBean;
            }
        }
        return null;
    }

    private static boolean isRomConfigValidByContain(String key, String contain_value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(contain_value)) {
            return false;
        }
        String systemProperty = SystemPropertyUtils.get(key, "");
        if (TextUtils.isEmpty(systemProperty)) {
            return false;
        }
        // Example: the property "abc-12" with contain_value "12" matches; the test is
        // case-sensitive, so "AB" would not.
        if (systemProperty.contains(contain_value)) {
            return true;
        }
        return false;
    }

    private static boolean isRomConfigValid(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        String systemProperty = SystemPropertyUtils.get(key, "");
        if (TextUtils.isEmpty(systemProperty)) {
            return false;
        }
        // Example: the property "abc-12" matches the value "ABC-12" but not "abc"; an empty key,
        // value or property returns false.
        if (systemProperty.equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

}
