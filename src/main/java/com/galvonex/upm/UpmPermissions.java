/*
 * Answers feature-permission questions for the current user by looking up fixed permission codes
 * in the list cached by UpmPermsManager. Every isXxxAllowed method goes through hasPermission,
 * which asks the manager again on each call, so results follow any change to the manager's cache.
 * buildPermsJson packs all ten checks into one JSON object of 1 and 0 flags.
 */
package com.galvonex.upm;

import java.util.List;

import org.json.JSONObject;

/**
 * 根据 UPM 获取用户权限(角色)，判断用户是否拥有相应的权限
 * 权限信息来源于 UpmPermsManager.getPersonPerms()，Android 平台只需要使用静态方法即可
 **/
public class UpmPermissions {

    private static final String MOBILE_APK = "MOBILE_APK";
    private static final String MOBILE_CIRCLE = "MOBILE_CIRCLE";
    private static final String MOBILE_FILE = "MOBILE_FILE";
    private static final String MOBILE_MEETING = "MOBILE_MEETING";
    private static final String MOBILE_PHONE = "MOBILE_PHONE";
    private static final String MOBILE_PICTURE = "MOBILE_PICTURE";
    private static final String MOBILE_VIDEO = "MOBILE_VIDEO";
    private static final String MOBILE_VOICE = "MOBILE_VOICE";
    private static final String MOBILE_REMOTE = "MOBILE_REMOTE";
    /**
     * The constant's name and its value differ; the value MOBILE_SENSITIVE is what gets matched in
     * the permission list and used as the JSON key.
     */
    private static final String MOBILE_SENSITIZE = "MOBILE_SENSITIVE";

    /**
     * 是否允许安装 Apk
     */
    public static boolean isApkAllowed() {
        return hasPermission(MOBILE_APK);
    }

    public static boolean isFileAllowed() {
        return hasPermission(MOBILE_FILE);
    }

    /**
     * Performs the same check as isFileAllowed; buildPermsJson calls this one.
     */
    public static boolean isFileAllowedLegacy() {
        return hasPermission(MOBILE_FILE);
    }

    public static boolean isPictureAllowed() {
        return hasPermission(MOBILE_PICTURE);
    }

    /**
     * Performs the same check as isPictureAllowed; buildPermsJson calls this one.
     */
    public static boolean isPictureAllowedLegacy() {
        return hasPermission(MOBILE_PICTURE);
    }

    public static boolean isVideoAllowed() {
        return hasPermission(MOBILE_VIDEO);
    }

    /**
     * 是否允许发起会议
     */
    public static boolean isMeetingAllowed() {
        return hasPermission(MOBILE_MEETING);
    }

    /**
     * 是否允许拨打电话
     */
    public static boolean isPhoneAllowed() {
        return hasPermission(MOBILE_PHONE);
    }

    public static boolean isVoiceAllowed() {
        return hasPermission(MOBILE_VOICE);
    }

    public static boolean isRemoteAllowed() {
        return hasPermission(MOBILE_REMOTE);
    }

    public static boolean isSensitiveAllowed() {
        return hasPermission(MOBILE_SENSITIZE);
    }

    public static boolean isCircleAllowed() {
        return hasPermission(MOBILE_CIRCLE);
    }

    /**
     * Returns false when the manager has no cached perms, for example for an invalid account, or
     * when the permission list is null. Otherwise matching is exact and case-sensitive through
     * List.contains.
     */
    private static boolean hasPermission(String permission) {
        boolean has = false;
        UpmPersonPerms perms = UpmPermsManager.getInstance().getPersonPerms();
        if (perms != null) {
            List<String> permList = perms.getPermissions();
            has = permList != null && permList.contains(permission);
        }
        return has;
    }

    /**
     * 创建并构建 UPM 权限控制信息的 JSONObject
     */
    public static JSONObject buildPermsJson() {
        UpmPersonPerms perms = UpmPermsManager.getInstance().getPersonPerms();
        JSONObject rootObj = new JSONObject();
        // With no cached perms the result is an empty object, not an object of zeros. Example: a
        // list holding only MOBILE_APK and MOBILE_VIDEO gives 1 for those two keys and 0 for the
        // other eight.
        if (perms != null) {
            try {
                rootObj.put(MOBILE_APK, isApkAllowed() ? 1 : 0);
                rootObj.put(MOBILE_CIRCLE, isCircleAllowed() ? 1 : 0);
                rootObj.put(MOBILE_FILE, isFileAllowedLegacy() ? 1 : 0);
                rootObj.put(MOBILE_MEETING, isMeetingAllowed() ? 1 : 0);
                rootObj.put(MOBILE_PHONE, isPhoneAllowed() ? 1 : 0);
                rootObj.put(MOBILE_PICTURE, isPictureAllowedLegacy() ? 1 : 0);
                rootObj.put(MOBILE_VIDEO, isVideoAllowed() ? 1 : 0);
                rootObj.put(MOBILE_VOICE, isVoiceAllowed() ? 1 : 0);
                rootObj.put(MOBILE_REMOTE, isRemoteAllowed() ? 1 : 0);
                rootObj.put(MOBILE_SENSITIZE, isSensitiveAllowed() ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootObj;
    }
}
