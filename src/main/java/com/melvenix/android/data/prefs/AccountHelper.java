/*
 * Stores the signed-in account's profile, tokens and per-user settings, mostly in one shared
 * PrefsStore named melvenix_user, with a few values in SensitiveInfoStore, the login prefs and
 * EmpSettings. Every method is static, and most reach the store through getInstance(). Many keys
 * are built at call time by prefixing the current Me id, Me user id, wbUserId or user domain, so
 * the same call reads a different entry once the current user changes. saveUser and getUser work
 * over the same set of keys, and clear resets a fixed subset of them. Several getters move a value
 * out of an older store into a newer one the first time they find it there. The methods near the
 * end are further names that delegate to the accessors above.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.PrefsStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * 帐号数据存取
 */
public class AccountHelper {

    /**
     * The one store behind getInstance(). Every key this class keeps outside SensitiveInfoStore,
     * the login prefs and EmpSettings lives here and is shared by all callers in the process.
     */
    private static final PrefsStore userPrefs = new PrefsStore("melvenix_user");

    /**
     * Returns the same static PrefsStore on every call, so code that writes through it directly
     * shares keys with the accessors in this class.
     */
    public static PrefsStore getInstance() {
        return userPrefs;
    }

    /**
     * Puts nine profile fields on one editor chain and commits them once, then writes the screen
     * name separately to SensitiveInfoStore. getUser reads back these same keys. If the process
     * dies between the commit and the encode, the profile is new but the screen name is still the
     * old one. A null user throws on the first getter call; use saveUserIfNotNull when null is
     * possible.
     */
    public static void saveUser(User user) {
        getInstance().getEditor().putString("user_name", user.getUserName()).putString("companyName", user.getCompanyName()).putString("domainName", user.getUserDomain())
                .putBoolean("publicUser", user.getPublicUser()).putString("user_uid", user.getId()).putString("profile_image_url", user.profileImageUrl).putString("email", user.email)
                .putString("department", user.department).putString("networkType", user.getDefaultNetworkType()).commit();

        // The screen name is kept in SensitiveInfoStore rather than melvenix_user, so it does not
        // appear among the melvenix_user keys. getUser decodes it from there, with "" when absent.
        SensitiveInfoStore.getStore().encode("screen_name", user.getScreenName());
    }

    public static void saveUserIfNotNull(User user) {
        // A null user writes nothing, and the values stored earlier stay unchanged.
        if (user == null) return;
        saveUser(user);
    }

    /**
     * Writes only the "network" key. saveTokenAndNetwork writes "network" together with
     * "networkId", so after this call on its own the two keys can hold different values.
     */
    public static void setNetwork(String network) {
        getInstance().getEditor().putString("network", network).commit();
    }

    public static String getNetwork() {
        return getInstance().getStringValue("network", "");
    }

    /**
     * Builds a new User on every call from the keys saveUser wrote. Changes made to the returned
     * object are not stored until saveUser is called again. Missing string keys come back as
     * whatever the one-argument getStringValue returns.
     */
    public static User getUser() {
        User user = new User();
        user.screenName = SensitiveInfoStore.getStore().decodeString("screen_name", "");
        user.userName = getInstance().getStringValue("user_name");
        user.companyName = getInstance().getStringValue("companyName");
        user.userDomain = getInstance().getStringValue("domainName");
        user.email = getInstance().getStringValue("email");
        user.department = getInstance().getStringValue("department");
        // publicUser and networkType go through setters, matching the getters saveUser used when
        // it wrote them.
        user.setPublicUser(getInstance().getBooleanValue("publicUser"));
        user.id = getInstance().getStringValue("user_uid");
        user.profileImageUrl = getInstance().getStringValue("profile_image_url");
        user.setDefaultNetworkType(getInstance().getStringValue("networkType"));
        return user;
    }

    public static void clear() {
        // Resets account data in melvenix_user only. Keys prefixed with wbUserId, most keys
        // prefixed with the Me id, the bind phone and email in SensitiveInfoStore, and everything
        // in the login prefs are left as they are. Each setter commits on its own, so this is not
        // one atomic write.
        saveUser(new User());
        saveToken("", "");
        setUserAccount("");
        setNetwork("");
        // Blanks token, tokenSecret, networkId and network together. After clear, getNetworkId
        // reads "" as well, which the earlier setNetwork("") on its own would not have done.
        saveTokenAndNetwork("", "", "");
        setDepartment("");
        setUserIfHasSetPwd(false);
        // This key carries the current Me id as its prefix, so only the entry of the user current
        // at clear time is reset. Entries saved under other ids remain.
        setPublicAccoutLastUpdateTime(null);
        setContactLoginJson(null);
        setParttimeJobLoginJson(null);
        // Reset to true rather than false, unlike the other booleans in this list.
        setIfNeedSetAvatarAndName(true);
        setAccountBindedWechat(false);
        setLoginAccount("");
        setFieldLoginAccount("");
        setExtGroupLastUpdateTime("");
        setExtMsgLastReadUpdateTime("");
        // The numeric entries are reset to 0, the same value their getters and clear both treat as
        // the starting point.
        setLocalExtGroupUserChangeTs(0);
        setExitExtGroupsLastUpdateTime("");
        setExtFriendApplyNumber(0);
        setRecommendPartnerClose(false);
        // The referral counter is written through the generic saveIntValue with a literal key, so
        // that key name must match whatever code reads it.
        saveIntValue("referral_award_unread_count", 0);
    }

    /**
     * Token and secret go in one commit. networkId and network are left as they were.
     */
    public static void saveToken(String token, String tokenSecret) {
        getInstance().getEditor().putString("token", token).putString("tokenSecret", tokenSecret).commit();
    }

    /**
     * The networkId argument is written under both "networkId" and "network", so getNetworkId and
     * getNetwork agree afterwards. Example: saveTokenAndNetwork("t", "s", "n1") leaves both keys
     * at "n1".
     */
    public static void saveTokenAndNetwork(String token, String tokenSecret, String networkId) {
        getInstance().getEditor().putString("token", token).putString("tokenSecret", tokenSecret).putString("networkId", networkId).putString("network", networkId).commit();
    }

    public static void setPhones(String phones) {
        getInstance().getEditor().putString("phones", phones).commit();
    }

    /**
     * wbUserId is the prefix of the personal-settings keys further down. Changing it switches
     * which entries those getters read. Values saved under an earlier wbUserId stay in the store
     * but are no longer read.
     */
    public static void setWbUserId(String wbUserId) {
        getInstance().getEditor().putString("wbUserId", wbUserId).commit();
    }

    /**
     * Also reached as saveMyContactsJson. clear passes null here.
     */
    public static void setContactLoginJson(String contactLoginJson) {
        getInstance().getEditor().putString("contact_login_json", contactLoginJson).commit();
    }

    /**
     * Returns "" when the key was never written.
     */
    public static String getContactLoginJson() {
        return getInstance().getStringValue("contact_login_json", "");
    }

    public static void setParttimeJobLoginJson(String parttimeJobLoginJson) {
        getInstance().getEditor().putString("ParttimeJob_login_json", parttimeJobLoginJson).commit();
    }

    public static String getParttimeJobLoginJson() {
        return getInstance().getStringValue("ParttimeJob_login_json", "");
    }

    public static String getWbUserId() {
        // An empty wbUserId makes the prefixed settings keys below identical to their unprefixed
        // global keys.
        return getInstance().getStringValue("wbUserId", "");
    }

    public static String getBindPhone() {
        // Read from SensitiveInfoStore, not melvenix_user, with "" when unset. getLoginPhone and
        // getAccountPhone both return this value.
        return SensitiveInfoStore.getStore().decodeString("bind_phone", "");
    }

    public static String getPhones() {
        return getInstance().getStringValue("phones", "");
    }

    public static String getBindEmail() {
        return SensitiveInfoStore.getStore().decodeString("bind_email", "");
    }

    public static String getNetworkId() {
        // In this class only saveTokenAndNetwork writes networkId. getCompanyId returns this
        // value.
        return getInstance().getStringValue("networkId");
    }

    public static String getTeamId() {
        return getInstance().getStringValue("teamId");
    }

    public static String getToken() {
        return getInstance().getStringValue("token");
    }

    public static String getTokenSecret() {
        return getInstance().getStringValue("tokenSecret");
    }


    public static boolean isFeatureDisabled() {
        // Constant false. isLimitedMode and isRestrictedMode return this, so they are always false
        // as well.
        return false;
    }

    // 是否开启wifi签到
    public static void setWifiSignOpen(boolean value) {
        // The key is prefixed with the current user domain. For example, domain "d1" gives
        // "d1IsOpenWifiSign", so each domain keeps its own switch. isWifiSignOpen reads it back
        // with false as the default.
        getInstance().putBooleanValue(AppConfig2.getUserDomain() + "IsOpenWifiSign", value);
    }

    // 是否开启wifi签到
    public static boolean isWifiSignOpen() {
        return getInstance().getBooleanValue2(AppConfig2.getUserDomain() + "IsOpenWifiSign", false);
    }

    /**
     * Still reachable through getBackupLoginName, getUserName and setUserName, and clear writes ""
     * here.
     */
    @Deprecated
    public static void setUserAccount(String account) {
        getInstance().putString2("user_account", account);
    }

    @Deprecated
    public static String getUserAccount() {
        return getInstance().getStringValue("user_account");
    }

    public static void setUserIfHasSetPwd(boolean ifHasSetPwd) {
        getInstance().putBooleanValue("user_if_has_set_pwd", ifHasSetPwd);
    }

    public static void setDepartment(String department) {
        getInstance().putString2("department", department);
    }

    public static void setJobTitle(String jobTitle) {
        getInstance().putString2("job_title", jobTitle);
    }

    public static String getCurrentInputUserName() {
        // A null stored value becomes "", so callers can use the result without a null check.
        // getServerUrl and getServerPrefix both return this same value.
        String value = getInstance().getStringValue("CurrentInputUserName");
        return value == null ? "" : value;
    }

    public static void setCurrentInputUserName(String value) {
        getInstance().putString2("CurrentInputUserName", value);
    }

    public static void setReceivePushMessageChoice(boolean bCan) {
        getInstance().putBooleanValue("IfReceivePushMessageChoice", bCan);
    }

    public static boolean isReceivePushMessageChoice() {
        // False until setReceivePushMessageChoice has stored a value. shouldRegisterPush and
        // isPushEnabled both return this.
        return getInstance().getBooleanValue2("IfReceivePushMessageChoice", false);
    }

    public static void setPublicAccoutLastUpdateTime(String time) {
        // The key is prefixed with Me.get().id at call time. Java string concatenation turns a
        // null id into the text "null". For example, id "42" gives "42PublicAccoutLastUpdateTime",
        // and a null id gives "nullPublicAccoutLastUpdateTime".
        getInstance().putString2(Me.get().id + "PublicAccoutLastUpdateTime", time);
    }

    public static String getPublicAccoutLastUpdateTime() {
        return getInstance().getStringValue(Me.get().id + "PublicAccoutLastUpdateTime");
    }

    public static void setMCloudParamLastUpdateTime(String lastTime) {
        getInstance().putString2("MCloudParamLastUpdateTime", lastTime);
    }

    public static String getMCloudParamLastUpdateTime() {
        // Has no user prefix. getCloudParamUpdateTime is a second name for this getter.
        return getInstance().getStringValue("MCloudParamLastUpdateTime");
    }

    public static String getExtGroupLastUpdateTime() {
        // Has no user prefix, so the value is shared by whichever user is current until clear
        // blanks it. getExtGroupLastFetchTime reads it too.
        return getInstance().getStringValue("ExtGroupLastUpdateTime");
    }

    /**
     * 设置ExtGroupLastUpdateTime
     */
    public static void setExtGroupLastUpdateTime(String lastTime) {
        getInstance().putString2("ExtGroupLastUpdateTime", lastTime);
    }

    /** The update time of the first incremental group-list page, inner groups; "" until one arrived. */
    public static String getInnerGroupIncUpdateTime() {
        return getInstance().getStringValue("InnerGroupIncUpdateTime");
    }

    public static void setInnerGroupIncUpdateTime(String updateTime) {
        getInstance().putString2("InnerGroupIncUpdateTime", updateTime);
    }

    /** The same for external groups. */
    public static String getExtGroupIncUpdateTime() {
        return getInstance().getStringValue("ExtGroupIncUpdateTime");
    }

    public static void setExtGroupIncUpdateTime(String updateTime) {
        getInstance().putString2("ExtGroupIncUpdateTime", updateTime);
    }

    /** Whether the first page of a full inner group-list fetch has been stored. */
    public static boolean isInnerGroupFirstPageFetched() {
        return getInstance().getBooleanValue("InnerGroupFirstPageFetched");
    }

    public static void setInnerGroupFirstPageFetched(boolean fetched) {
        getInstance().putBooleanValue("InnerGroupFirstPageFetched", fetched);
    }

    /** The same for external groups. */
    public static boolean isExtGroupFirstPageFetched() {
        return getInstance().getBooleanValue("ExtGroupFirstPageFetched");
    }

    public static void setExtGroupFirstPageFetched(boolean fetched) {
        getInstance().putBooleanValue("ExtGroupFirstPageFetched", fetched);
    }

    public static long getLocalExtGroupUserChangeTs() {
        // Unprefixed long that clear resets to 0.
        return getInstance().getLongValue("LocalExtGroupUserChangeTs");
    }

    public static void setLocalExtGroupUserChangeTs(long timestamp) {
        getInstance().putLongValue("LocalExtGroupUserChangeTs", timestamp);
    }

    public static String getExitGroupsLastUpdateTime() {
        // The inner exit-groups time is keyed per Me id, but the external one below is not. Only
        // the external one is blanked by clear.
        return getInstance().getStringValue(Me.get().id + "ExitGroupsLastUpdateTime");
    }

    public static void setExitGroupsLastUpdateTime(String lastTime) {
        getInstance().putString2(Me.get().id + "ExitGroupsLastUpdateTime", lastTime);
    }

    public static String getExitExtGroupsLastUpdateTime() {
        // Unprefixed, and reset to "" by clear.
        return getInstance().getStringValue("ExitExtGroupsLastUpdateTime");
    }

    public static void setExitExtGroupsLastUpdateTime(String lastTime) {
        getInstance().putString2("ExitExtGroupsLastUpdateTime", lastTime);
    }

    public static String getExtMsgLastReadUpdateTime() {
        // Unprefixed, reset by clear, and also read as getExtMessageReadUpdateTime.
        return getInstance().getStringValue("ExtMsgLastReadUpdateTime");
    }

    public static void setExtMsgLastReadUpdateTime(String lastTime) {
        getInstance().putString2("ExtMsgLastReadUpdateTime", lastTime);
    }

    // ***********************************以下为--普通登录账号------------------------

    public static String getLoginAccount() {
        // Example: login_account is "" and EmpSettings holds "u100". The code stores "u100" under
        // login_account, blanks EmpSettings and returns "u100". The next call finds login_account
        // set and takes the second read. If EmpSettings is also empty, "" is written and returned,
        // and the check repeats on every call.
        if (getInstance().getStringValue("login_account", "").equals("")) {
            // 从旧存储迁移账号并清空旧值
            String old = EmpSettings.getInstance().getUserName();
            setLoginAccount(old);
            // Blanking the old entry makes the move happen once. getFieldLoginAccount reads the
            // same EmpSettings name, so whichever of the two first finds its own key empty takes
            // the old value, and the other then gets "" from EmpSettings.
            EmpSettings.getInstance().setUserName("");
            return old;
        }
        return getInstance().getStringValue("login_account", "");
    }

    public static void setLoginAccount(String account) {
        // clear writes "" here, so the first getLoginAccount after clear consults EmpSettings
        // again.
        getInstance().putString2("login_account", account);
    }

    public static void setLoginKeepPwd(boolean isSave) {
        getInstance().putBooleanValue("login_keep_pwd", isSave);
    }

    // **********************************以下为--外勤登录账号-------------------------

    public static void setFieldLoginAccount(String account) {
        // clear writes "" here, which makes the next getFieldLoginAccount run its move from
        // EmpSettings again.
        getInstance().putString2("FieldLoginAccount", account);
    }

    public static String getFieldLoginAccount() {
        // The same one-way move as getLoginAccount, but into FieldLoginAccount, and it competes
        // with that method for the single EmpSettings name.
        if ("".equals(getInstance().getStringValue("FieldLoginAccount", ""))) {
            // 从旧存储迁移账号并清空旧值
            String old = EmpSettings.getInstance().getUserName();
            setFieldLoginAccount(old);
            EmpSettings.getInstance().setUserName("");
            return old;
        }
        return getInstance().getStringValue("FieldLoginAccount", "");
    }

    // ***********************************以下为--WIFI自动签到------------------------
    // 开始开始时间
    public static void setWifiAutoSignStartFromTime(String time) {
        // All four wifi auto-sign times are keyed per Me id and stored as the string the caller
        // passes. No format check is made here.
        getInstance().putString2(Me.get().id + "WifiAutoSignStartFromTime", time);
    }

    public static String getWifiAutoSignStartFromTime() {
        // With nothing saved, the start window reads 08:00 to 10:00, and the getters below give an
        // end window of 17:00 to 19:00.
        return getInstance().getStringValue(Me.get().id + "WifiAutoSignStartFromTime", "08:00");
    }

    // 开始结束时间
    public static void setWifiAutoSignStartToTime(String sTime) {
        getInstance().putString2(Me.get().id + "WifiAutoSignStartToTime", sTime);
    }

    public static String getWifiAutoSignStartToTime() {
        return getInstance().getStringValue(Me.get().id + "WifiAutoSignStartToTime", "10:00");
    }

    // 结束开始时间
    public static void setWifiAutoSignEndFromTime(String time) {
        getInstance().putString2(Me.get().id + "WifiAutoSignEndFromTime", time);
    }

    public static String getWifiAutoSignEndFromTime() {
        return getInstance().getStringValue(Me.get().id + "WifiAutoSignEndFromTime", "17:00");
    }

    // 结束结束时间
    public static void setWifiAutoSignEndToTime(String eTime) {
        getInstance().putString2(Me.get().id + "WifiAutoSignEndToTime", eTime);
    }

    public static String getWifiAutoSignEndToTime() {
        return getInstance().getStringValue(Me.get().id + "WifiAutoSignEndToTime", "19:00");
    }

    // ****************************************************************************

    // 是否需要引导签到
    public static void setNeedGuideSignIn(boolean isNeedGuide) {
        // Keyed per Me id, so the flag a user saved is not seen after Me switches to another id.
        getInstance().putBooleanValue(Me.get().id + "isNeedGuideSignIn", isNeedGuide);
    }

    public static boolean isNeedGuideSignIn() {
        return getInstance().getBooleanValue(Me.get().id + "isNeedGuideSignIn");
    }

    // 设置-忽略无签到组成员
    public static void setIgnoreNoSignGroup(boolean isIgnoreNoSignGroup) {
        // This per-id flag is also written by setNoSignGroupTipIgnored and read by
        // hasCheckedGroup.
        getInstance().putBooleanValue(Me.get().id + "isIgnoreNoSignGroup", isIgnoreNoSignGroup);
    }

    // 设置-强制刷新签到组成员
    public static void setForceRefreshSignGroup(boolean isForceRefreshSignGroup) {
        getInstance().putBooleanValue(Me.get().id + "isForceRefreshSignGroup", isForceRefreshSignGroup);
    }

    // 获得-强制刷新签到组成员
    public static boolean isForceRefreshSignGroup() {
        return getInstance().getBooleanValue(Me.get().id + "isForceRefreshSignGroup");
    }

    // 获得-忽略无签到组成员
    public static boolean isIgnoreNoSignGroup() {
        return getInstance().getBooleanValue(Me.get().id + "isIgnoreNoSignGroup");
    }


    // **********************************以下为--头像和昵称设置--------------------------

    public static void setIfNeedSetAvatarAndName(boolean ifNeed) {
        getInstance().putBooleanValue("IfNeedSetAvatarAndName", ifNeed);
    }

    // **********************************以下为--手机通讯录--------------------------

    public static void setLastUploadContactTime(long lastTime) {
        // Uses Me.get().getUserId() as its prefix rather than the id field most keys above use.
        // What each of the two returns is decided in Me.
        getInstance().putLongValue(Me.get().getUserId() + "_LastUploadContactTime_New", lastTime);
    }

    // 接听方式
    public static boolean isAutoAnswer() {
        // True when never stored. This class has no setter for this key.
        return getInstance().getBooleanValue2("isAutoAnswer", true);
    }

    // **********************************以下为--绑定微信--------------------------
    public static void setAccountBindedWechat(boolean binded) {
        // Commits straight through the editor, where most setters here call putBooleanValue.
        // isAccountBindedWechat reads it back with false as the default.
        getInstance().getEditor().putBoolean("account_binded_wechat", binded).commit();
    }

    public static boolean isAccountBindedWechat() {
        return getInstance().getBooleanValue2("account_binded_wechat", false);
    }

    // **********************************以下为--外部联系人--------------------------
    public static void setExtFriendUpdateTime(String time) {
        getInstance().putString2(Me.get().id + "ExtFriendUpdateTime", time);
    }

    public static String getExtFriendUpdateTime() {
        return getInstance().getStringValue(Me.get().id + "ExtFriendUpdateTime");
    }

    public static void setExtFriendApplyNumber(int number) {
        // Unprefixed count. clear sets it to 0, and the getter below also defaults to 0.
        getInstance().putIntValue("ExtFriendApplyNumber", number);
    }

    public static int getExtFriendApplyNumber() {
        return getInstance().getIntValue("ExtFriendApplyNumber", 0);
    }

    // **********************************以下为--个人中心--------------------------
    public static boolean isEnablePhoneReceiver() {
        // Two-level default. With wbUserId "w1", the code reads "w1enable_phone_receiver". If that
        // key is absent, it uses the global "enable_phone_receiver". If that is absent too, it
        // returns false. With an empty wbUserId, both reads hit the same key.
        return getInstance().getBooleanValue2(
                getWbUserId() + "enable_phone_receiver",
                getInstance().getBooleanValue2("enable_phone_receiver", false));
    }

    public static boolean isEnableGestureStatus() {
        return getInstance().getBooleanValue2(
                getWbUserId() + "enable_GESTURE_status",
                getInstance().getBooleanValue2("enable_GESTURE_status", false));
    }

    public static boolean isEnableShowiconDesktop() {
        // Same fallback chain as isEnablePhoneReceiver, but the final default is true.
        return getInstance().getBooleanValue2(
                getWbUserId() + "enable_showicon_desktop",
                getInstance().getBooleanValue2("enable_showicon_desktop", true));
    }

    public static boolean isEnableAutoUploadScrrenshot() {
        // Unlike its neighbours, this one has no global fallback: only the wbUserId-prefixed key
        // is read, with false as the default.
        return getInstance().getBooleanValue2(
                getWbUserId() + "enable_auto_upload_scrrenshot", false);
    }

    public static boolean isEnableShowPushdialog() {
        // Same fallback chain, ending in true.
        return getInstance().getBooleanValue2(
                getWbUserId() + "enable_show_pushdialog",
                getInstance().getBooleanValue2("enable_show_pushdialog", true));
    }

    public static void setEnablePhoneReceiver(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "enable_phone_receiver", able);
    }

    public static void setEnableGestureStatus(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "enable_GESTURE_status", able);
    }

    public static void setEnableAutoUploadScrrenshot(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "enable_auto_upload_scrrenshot", able);
    }

    public static void setEnableAutoUploadScrrenshotTip(boolean able) {
        // Also written by markScreenShotHandled and setScreenShotUploaded.
        getInstance().putBooleanValue(getWbUserId() + "enable_auto_upload_scrrenshot_tip", able);
    }

    public static boolean isEnableAutoUploadScrrenshotTip() {
        // Defaults to true until a value is stored.
        return getInstance().getBooleanValue2(
                getWbUserId() + "enable_auto_upload_scrrenshot_tip", true);
    }

    public static void setEnableShowiconDesktop(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "enable_showicon_desktop", able);
    }

    public static void setEnableShowPushdialog(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "enable_show_pushdialog", able);
    }

    // 开启消息接收
    public static void setEnableReceiveMsg(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "EnableReceiveMsg", able);
    }

    public static boolean isEnableReceiveMsg() {
        // Message receiving counts as on until a value is stored for the current wbUserId.
        return getInstance().getBooleanValue2(getWbUserId() + "EnableReceiveMsg", true);
    }

    // 允许接收震动
    public static void setNotifyVibration(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "NotifyVibration", able);
    }

    public static boolean isNotifyVibration() {
        // The branch only changes the default passed. When the key exists, the stored value is
        // returned. When it is absent, the call with the false default runs, so an unset vibration
        // flag reads as false.
        if (getInstance().contains(getWbUserId() + "NotifyVibration")) {
            return getInstance().getBooleanValue2(getWbUserId() + "NotifyVibration", true);
        }
        return getInstance().getBooleanValue2(getWbUserId() + "NotifyVibration", false);
    }

    // 允许声音提示
    public static void setNotifyVoice(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "NotifyVoice", able);
    }

    public static boolean isNotifyVoice() {
        // Same pattern as isNotifyVibration: the stored value if the key exists, otherwise false.
        if (getInstance().contains(getWbUserId() + "NotifyVoice")) {
            return getInstance().getBooleanValue2(getWbUserId() + "NotifyVoice", true);
        }
        return getInstance().getBooleanValue2(getWbUserId() + "NotifyVoice", false);
    }

    // 允许回车键发送消息
    public static void setEnableEnterKeySendMsg(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "EnableEnterKeySendMsg", able);
    }

    public static boolean isEnableEnterKeySendMsg() {
        return getInstance().getBooleanValue2(getWbUserId() + "EnableEnterKeySendMsg", false);
    }

    // 自定义相机
    public static void setEnableCustomCamera(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "EnableCustomCamera", able);
    }

    public static boolean isEnableCustomCameraSet() {
        // Tells "never chosen" apart from an explicit false. isEnableCustomCamera returns false in
        // both cases.
        return getInstance().contains(getWbUserId() + "EnableCustomCamera");
    }

    public static boolean isEnableCustomCamera() {
        return getInstance().getBooleanValue2(getWbUserId() + "EnableCustomCamera", false);
    }

    // 免打扰模式
    public static void setEnableInterpetMode(boolean able) {
        getInstance().putBooleanValue(getWbUserId() + "EnableInterpetMode", able);
    }

    public static boolean isEnableInterpetMode() {
        return getInstance().getBooleanValue2(getWbUserId() + "EnableInterpetMode", false);
    }

    // 免打扰开始时间
    public static void setInterpetModeStartTime(String time) {
        getInstance().putString2(getWbUserId() + "InterpetModeStartTime", time);
    }

    public static String getInterpetModeStartTime() {
        // The default window runs from 22:00 to 07:00, so it crosses midnight. Both ends are
        // stored per wbUserId as plain strings.
        return getInstance().getStringValue(getWbUserId() + "InterpetModeStartTime", "22:00");
    }

    // 免打扰结束时间
    public static void setInterpetModeEndTime(String time) {
        getInstance().putString2(getWbUserId() + "InterpetModeEndTime", time);
    }

    public static String getInterpetModeEndTime() {
        return getInstance().getStringValue(getWbUserId() + "InterpetModeEndTime", "07:00");
    }

    /**
     * 保存免打扰模式时区
     */
    public static void setDoNotDisturbModeTimezoneOffset(String offset) {
        getInstance().putString2(getWbUserId() + "DoNotDisturbModeTimezoneOffset", offset);
    }

    public static String getDoNotDisturbModeTimezoneOffset() {
        // "GMT+08:00" is returned until an offset has been saved for the current wbUserId.
        return getInstance().getStringValue(getWbUserId() + "DoNotDisturbModeTimezoneOffset", "GMT+08:00");
    }

    // 设备可靠后台设置
    public static boolean isKdDeviceReliable() {
        // Unprefixed, so this is one setting for the whole store no matter which user is signed
        // in.
        return getInstance().getBooleanValue2("Kd_device_reliable", false);
    }

    /**
     * 设备可靠后台设置
     */
    public static void setKdDeviceReliable(boolean reliable_alive) {
        getInstance().putBooleanValue("Kd_device_reliable", reliable_alive);
    }

    // ------------------用户详情界面的打开关闭按钮-------
    public static boolean isUserInfoTopAdminClicked() {
        // Keyed per Me id, and true until set.
        return getInstance().getBooleanValue2(Me.get().id + "userInfoTopAdminClicked", true);
    }

    public static void setUserInfoTopAdminClicked(boolean yes_or_no) {
        getInstance().putBooleanValue(Me.get().id + "userInfoTopAdminClicked", yes_or_no);
    }

    public static boolean isUserInfoTopAdminPartTimeJob() {
        return getInstance().getBooleanValue2(Me.get().id + "UserInfoTopAdminPartTimeJob", true);
    }

    public static void setUserInfoTopAdminPartTimeJob(boolean yes_or_no) {
        getInstance().putBooleanValue(Me.get().id + "UserInfoTopAdminPartTimeJob", yes_or_no);
    }

    // ------------------------------------------------

    // 向上关联人使用的 networkId
    public static void setRelationNetworkId(String networkId) {
        // The relation network id and name are unprefixed and not touched by clear.
        getInstance().putString2("relationNetworkId", networkId);
    }

    // 向上关联人使用的 networkId
    public static String getRelationNetworkId() {
        return getInstance().getStringValue("relationNetworkId");
    }

    // 向上关联人使用的 networkName
    public static void setRelationNetworkName(String networkName) {
        getInstance().putString2("relationNetworkName", networkName);
    }

    public static String getRelationNetworkName() {
        return getInstance().getStringValue("relationNetworkName");
    }

    // 是否设置了 “向上关联人”
    public static void setRelation(boolean isRelation) {
        getInstance().putBooleanValue("isRelation", isRelation);
    }

    // 是否变更了 “向上关联人”
    public static boolean isChgRelation() {
        // A separate key from isRelation. Setting one does not change the other.
        return getInstance().getBooleanValue("isChgRelation");
    }

    public static void setChgRelation(boolean value) {
        getInstance().putBooleanValue("isChgRelation", value);
    }

    // isRelation，是否设置了，“向上关联人”
    public static boolean isRelation() {
        return getInstance().getBooleanValue("isRelation");
    }

    // 当前 groupId
    public static String getCurrentGroupId() {
        // Returns "" when no group has been stored.
        return getInstance().getStringValue("current_groupId", "");
    }

    public static void setCurrentGroupId(String groupId) {
        getInstance().putString2("current_groupId", groupId);
    }

    public static void setMobileFirstLogin(boolean FirstMobile) {
        getInstance().putBooleanValue("isMobileFirstLogin", FirstMobile);
    }

    public static void setMobileFirstLoginTwo(boolean FirstMobileTwo) {
        getInstance().putBooleanValue("isMobileFirstLoginTwo", FirstMobileTwo);
    }

    // 是否关闭了推荐合作伙伴
    public static void setRecommendPartnerClose(boolean isClose) {
        getInstance().putBooleanValue("IsRecommendPartnerClose", isClose);
    }

    public static boolean isRecommendPartnerClose() {
        return getInstance().getBooleanValue2("IsRecommendPartnerClose", false);
    }

    // 是否来自个人空间
    public static void setPersonalSpace(boolean isPersonalSpace) {
        getInstance().putBooleanValue("isPersonalSpace", isPersonalSpace);
    }

    public static boolean isPersonalSpace() {
        return getInstance().getBooleanValue2("isPersonalSpace", false);
    }

    public static void setYzjDisplayNumberUpdateTime(long time) {
        getInstance().putLongValue("yzjDisplayNumberUpdateTime", time);
    }

    public static long getYzjDisplayNumberUpdateTime() {
        return getInstance().getLongValue("yzjDisplayNumberUpdateTime");
    }

    /**
     * 获取当前企业logo
     */
    public static String getCurrentCompanyLogo() {
        return getInstance().getStringValue("currentCompanyLogo");
    }

    /**
     * 从个人空间同事动态入口，判断是否是新建网络
     *
     * @param isFromColleagueAD
     */
    public static void setCreateCompanyFromPersonalSpaceColleagueADScheme(boolean isFromColleagueAD) {
        getInstance().putBooleanValue("isCreateCompanyFromPersonalSpaceColleagueADScheme",
                isFromColleagueAD);
    }

    /**
     * 添加新建网络的eid
     *
     * @param newCreateCompanyId
     */
    public static void addNewCreateCompany(String newCreateCompanyId) {
        // Reads the saved set, or a new empty one, adds the id and writes the whole set back.
        // Adding an id that is already present leaves the set's contents unchanged, because it is
        // a Set.
        Set<String> savedSets = getInstance().getStringSet("newCreateCompany", new HashSet<String>());
        savedSets.add(newCreateCompanyId);
        getInstance().putStringSet("newCreateCompany", savedSets);
    }

    /**
     * 设置推荐的外部联系人个数
     *
     * @param count
     */
    public static void setRecommendExtFriendCount(int count) {
        // Uses the userId field of Me as its prefix, a third form next to id and getUserId().
        getInstance().putIntValue(Me.get().userId + "recommendExtFriendCount", count);
    }

    /**
     * 获取推荐的外部联系人个数
     *
     * @return
     */
    public static int getRecommendExtFriendCount() {
        return getInstance().getIntValue(Me.get().userId + "recommendExtFriendCount", 0);
    }

    /**
     * 设置外部联系人查看的外部联系人个数
     *
     * @param count
     */
    public static void setExtFriendViewExtFriendCount(int count) {
        getInstance().putIntValue(Me.get().userId + "ExtFriendViewExtFriendCount", count);
    }

    /**
     * 获取外部联系人查看的外部联系人个数
     *
     * @return
     */
    public static int getExtFriendViewExtFriendCount() {
        return getInstance().getIntValue(Me.get().userId + "ExtFriendViewExtFriendCount", 0);
    }

    /**
     * 保存外部联系人推荐更新时间
     *
     * @param time
     */
    public static void setRecommendExtFriendUpdateTime(long time) {
        getInstance().putLongValue(Me.get().userId + "RecommendExtFriendUpdateTime", time);
    }

    /**
     * 获取外部联系人推荐更新时间
     *
     * @return
     */
    public static long getRecommendExtFriendUpdateTime() {
        // Returns 0 when nothing was saved for this user. getRecommendFriendUpdateTime returns
        // this value.
        return getInstance().getLongValue2(Me.get().userId + "RecommendExtFriendUpdateTime", 0);
    }

    /**
     * 保存外部联系人推荐web更新时间
     *
     * @param time
     */
    public static void setRecommendExtFriendWebUpdateTime(long time) {
        getInstance().putLongValue(Me.get().userId + "RecommendExtFriendWebUpdateTime", time);
    }

    /**
     * 获取外部联系人推荐web更新时间
     *
     * @return
     */
    public static long getRecommendExtFriendWebUpdateTime() {
        return getInstance().getLongValue2(Me.get().userId + "RecommendExtFriendWebUpdateTime", 0);
    }
//---------仅注册用户相关信息------------------start---------

    /**
     * 保存请求频率
     * @param time
     */
    public static void setSpaceOnlyUserRequestRate(long time){
        // Keyed per Me id. getSpaceUserSyncInterval and setSpaceUserSyncInterval map onto this
        // pair.
        getInstance().putLongValue(Me.get().id+"SpaceOnlyUserRequestRate", time);
    }
    /**
     * 获取请求频率
     * @return
     */
    public static long getSpaceOnlyUserRequestRate(){
        return getInstance().getLongValue2(Me.get().id+"SpaceOnlyUserRequestRate",0);
    }
    /**
     * 保存请求时间
     * @param time
     */
    public static void setSpaceOnlyUserRequestLastUpdateTime(long time){
        // getSpaceUserSyncTime and setSpaceUserSyncTime map onto this pair.
        getInstance().putLongValue(Me.get().id+"SpaceOnlyUserRequestLastUpdateTime", time);
    }
    /**
     * 获取请求时间
     * @return
     */
    public static long getSpaceOnlyUserRequestLastUpdateTime(){
        return getInstance().getLongValue2(Me.get().id+"SpaceOnlyUserRequestLastUpdateTime",0);
    }
    /**
     * 保存是否仅注册用户
     * @param spaceOnlyUserIsPlace
     */
    public static void setSpaceOnlyUser(boolean spaceOnlyUserIsPlace){
        // isSpaceUser and setSpaceUser delegate here. The getter defaults to false.
        getInstance().putBooleanValue(Me.get().id+"IsSpaceOnlyUser", spaceOnlyUserIsPlace);
    }
    /**
     * 获取是否仅注册用户
     * @return
     */
    public static boolean isSpaceOnlyUser(){
        return getInstance().getBooleanValue2(Me.get().id+"IsSpaceOnlyUser",false);
    }


//-----------仅注册用户相关信息------------------end-----------
    public static void saveIntValue(String preferenceKey, int number) {
        // Writes any int under a key the caller supplies. clear uses it for the referral counter.
        getInstance().putIntValue(preferenceKey, number);
    }

    public static void setXTUserExtProfilePermission(boolean permission) {
        getInstance().putBooleanValue("XT_UserExtProfile_Permission", permission);
    }

    public static boolean isXTUserExtProfilePermission() {
        // True until set.
        return getInstance().getBooleanValue2("XT_UserExtProfile_Permission", true);
    }

    public static boolean isAddExtPersonNeedSendVerify() {
        return getInstance().getBooleanValue2("AddExtPersonNeedSendVerify", true);
    }

    public static void setReportLocationTime(long time) {
        // The stored key is literally "setReportLocationTime".
        getInstance().putLongValue("setReportLocationTime", time);
    }

    /**
     * 关联外部联系人更新时间
     */
    public static void setContactExtFriendUpdateTime(String updateTime) {
        // Key prefixed with getUserId() and suffixed "_New". The getter returns "" when nothing is
        // stored.
        getInstance().putString2(Me.get().getUserId() + "ContactExtFriendUpdateTime_New", updateTime);
    }

    /**
     * 关联外部联系人更新时间
     */
    public static String getContactExtFriendUpdateTime() {
        return getInstance().getStringValue(Me.get().getUserId() + "ContactExtFriendUpdateTime_New", "");
    }

    /**
     * 外部联系人免费电话提示
     */
    public static void setContactExtPersonFreeCallTip(boolean isFirstTip) {
        getInstance().putBooleanValue(Me.get().getUserId() + "ContactExtPersonFreeCallTip", isFirstTip);
    }

    public static boolean isInitExtGroup() {
        // True until setInitExtGroup stores false for the current user id.
        return getInstance().getBooleanValue2(Me.get().getUserId() + "is_init_ext_group", true);
    }

    public static void setInitExtGroup(boolean isInitExtGroup) {
        getInstance().putBooleanValue(Me.get().getUserId() + "is_init_ext_group", isInitExtGroup);
    }

    public static boolean isInitGroup() {
        // Keyed with the id field, while the external variant above uses getUserId().
        return getInstance().getBooleanValue2(Me.get().id + "is_init_group", true);
    }

    public static void setInitGroup(boolean isInitGroup) {
        getInstance().putBooleanValue(Me.get().id + "is_init_group", isInitGroup);
    }

//  设置当前用户考勤配置更新时间
    public static void setUserCheckinConfigUpdateTime(long time) {
        getInstance().putLongValue(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATETIME", time);
    }

// 获取当前用户考勤配置更新时间
    public static long getUserCheckinConfigUpdateTime() {
        // Returns 0 when nothing is stored. getSignConfigUpdateTime reads this too.
        return getInstance().getLongValue2(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATETIME", 0);
    }
//  设置当前用户考勤配置更新推送是否由msgcmd推送
    public static void setUserCheckinConfigUpdateFromMsgcmd(boolean update) {
        // setSignConfigChanged writes this same flag.
        getInstance().putBooleanValue(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD", update);
    }
//  获取当前用户考勤配置更新推送是由msgcmd推送
    public static boolean isUserCheckinConfigUpdateFromMsgcmd() {
        return getInstance().getBooleanValue2(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD", false);
    }
//  获取用户常用班次组
    public static String getCheckinUserCommonTeam() {
        return getInstance().getStringValue(Me.get().getUserId() + "CHECKIN_USER_COMMON_TEAM");
    }
//  设置用户常用班次组
    public static void setCheckinUserCommonTeam(String commonTeam) {
        getInstance().putString2(Me.get().getUserId() + "CHECKIN_USER_COMMON_TEAM", commonTeam);
    }
    /**
     * 标记当前用户已显示快捷方式提醒
     */
    public static void showDaUserShortcutRemind() {
        // Always stores true. This class has no call that sets the flag back to false.
        getInstance().putBooleanValue(Me.get().getUserId() + "DA_USER_SHORTCUT_REMIND_SHOW", true);
    }

    public static void setStatusLastUpdateTime(long time) {
        getInstance().putLongValue(Me.get().id + "StatusLastUpdateTime", time);

    }

    public static long getStatusLastUpdateTime() {
        return getInstance().getLongValue2(Me.get().id + "StatusLastUpdateTime", 0);
    }

    public static void setShowPersonStatusBusyTip(boolean isShowPersonStatusBusyTip) {
        getInstance().putBooleanValue(Me.get().id + "ShowPersonStatusBusyTip", isShowPersonStatusBusyTip);
    }

    public static Boolean getShowPersonStatusBusyTip() {
        // Boxed into a Boolean on return, and true until set.
        return getInstance().getBooleanValue2(Me.get().id + "ShowPersonStatusBusyTip", true);
    }

    // 是否显示完善资料界面
    public static void setShowCompleteInfo(boolean isNeedShow) {
        getInstance().putBooleanValue(Me.get().userId + "ShowCompleteInfo", isNeedShow);
    }

    public static boolean isUseNewRecentContactTable() {
        return getInstance().getBooleanValue2(Me.get().id + "UseNewRecentContactTable", false);
    }

    public static void setUseNewRecentContactTable(boolean useNewRecentContactTable) {
        getInstance().putBooleanValue(Me.get().id + "UseNewRecentContactTable", useNewRecentContactTable);
    }

    /**
     * 保存 输入的工号
     */
    public static void setInputJobNo(String jobNo) {
        // Writes to the login prefs, not melvenix_user. getInputJobNo moves any older
        // melvenix_user value here.
        PrefsManager.getLoginPrefs().putString("input_jobNo", jobNo);
    }

    /**
     * Moves a job number left in melvenix_user into the login prefs: copy first, then blank the old
     * key. If the process dies between the two writes, the value sits in both stores rather than
     * being lost. Null or empty results are returned as "".
     */
    public static String getInputJobNo() {
        final PrefsStore prefs = getInstance();
        final String preInputJobNo = prefs.getStringValue("input_jobNo", "");
        if (!TextUtils.isEmpty(preInputJobNo)) {
            setInputJobNo(preInputJobNo);
            getInstance().putString2(
                    "input_jobNo", "");
        }
        // After the move, the result always comes from the login prefs, in both branches.
        final String jobNo = PrefsManager.getLoginPrefs().getString("input_jobNo");
        return (TextUtils.isEmpty(jobNo)) ? "" : jobNo;
    }

    public static void setClickCheckInRedPoint(boolean clickCheckInRedPoint) {
        getInstance().putBooleanValue("key_click_check_in_red_point", clickCheckInRedPoint);
    }

    public static boolean isClickCheckInRedPoint() {
        return getInstance().getBooleanValue("key_click_check_in_red_point");
    }

    /**
     * 保存 输入的密码
     */
    public static void setInputPwd(String pwd) {
        PrefsManager.getLoginPrefs().putString("input_pwd", pwd);
    }

    /**
     * Performs the same move as getInputJobNo, but returns the login-prefs value as it is, without
     * turning null or empty into "".
     */
    public static String getInputPwd() {
        final PrefsStore prefs = getInstance();
        final String prePwd = prefs.getStringValue("input_pwd", "");
        if (!TextUtils.isEmpty(prePwd)) {
            setInputPwd(prePwd);
            getInstance().putString2("input_pwd", "");
        }
        return PrefsManager.getLoginPrefs().getString("input_pwd");
    }

    /**
     * Writes to the login prefs, not to the melvenix_user store that the other setters here use.
     */
    public static void putStringValue(String key, String value) {
        PrefsManager.getLoginPrefs().putString(key, value);
    }

    /**
     * Generic form of the move in getInputJobNo and getInputPwd. The same key is used in both
     * stores. A non-empty value in melvenix_user overwrites whatever the login prefs already held
     * for that key.
     */
    public static String takeStringValue(String key) {
        // Example with key "k": melvenix_user holds "abc" and the login prefs hold "old". The code
        // puts "abc" into the login prefs, blanks melvenix_user and reads from the login prefs. On
        // the next call the melvenix_user value is empty, so the move is skipped.
        final PrefsStore prefs = getInstance();
        final String prePwd = prefs.getStringValue(key, "");
        if (!TextUtils.isEmpty(prePwd)) {
            putStringValue(key, prePwd);
            getInstance().putString2(key, "");
        }
        return PrefsManager.getLoginPrefs().getString(key);
    }

    public static void setLastRefreshKeyTime(long time) {
        getInstance().putLongValue("lastRefreshKeyTime", time);
    }

    public static Long getLastRefreshKeyTime() {
        // The long read is boxed into a Long, and 0 when unset.
        return getInstance().getLongValue2("lastRefreshKeyTime", 0);
    }

    public static void setVoiceAssistantMute(boolean voiceAssistantMute) {
        getInstance().putBooleanValue("key_voice_assistant_mute", voiceAssistantMute);
    }

    public static boolean isVoiceAssistantMute() {
        return getInstance().getBooleanValue("key_voice_assistant_mute");
    }

    public static void setOpenCustomFrontCamera(boolean isOpen) {
        getInstance().putBooleanValue("key_open_custom_front_camera", isOpen);
    }

    public static boolean isOpenCustomFrontCamera() {
        return getInstance().getBooleanValue("key_open_custom_front_camera");
    }

    /**
     * 清除是否启用智能签到
     */
    public static void clearEnableIntelligentCheckIn() {
        // Deleting the key makes later reads fall back to their default instead of a stored false.
        getInstance().delete("key_enable_intelligent_check_in");
    }

    public static boolean isHideIntelligentCheckIn() {
        return getInstance().getBooleanValue("key_hide_intelligent_check_in");
    }
    public static void clearHideIntelligentCheckIn() {
        getInstance().delete("key_hide_intelligent_check_in");
    }

    // The same settings as the accessors above, under the names other screens call them by,
    // and the few account values that had no accessor yet.

    public static String getParttimeJobsJson() {
        return getParttimeJobLoginJson();
    }

    public static String getServerUrl() {
        // Returns the stored current input user name, the same value as getServerPrefix.
        return getCurrentInputUserName();
    }

    public static String getServerPrefix() {
        return getCurrentInputUserName();
    }

    public static String getLastPhone() {
        return getInstance().getStringValue("LastLoginPhone");
    }

    public static void setLastLoginPhone(String phone) {
        getInstance().putString2("LastLoginPhone", phone);
    }

    public static void saveExtraInfo(String info) {
        getInstance().putString2("LoginExtraInfo", info);
    }

    public static boolean isSpaceAccount() {
        // isSpaceAccount, isSpace and isSpaceMode all return the same isPersonalSpace flag.
        return isPersonalSpace();
    }

    public static boolean isSpace() {
        return isPersonalSpace();
    }

    public static boolean isSpaceMode() {
        return isPersonalSpace();
    }

    public static boolean isSpaceCheckEnabled() {
        return getInstance().getBooleanValue("SpaceCheckEnabled");
    }

    public static boolean isSpaceUser() {
        return isSpaceOnlyUser();
    }

    public static void setSpaceUser(boolean spaceUser) {
        setSpaceOnlyUser(spaceUser);
    }

    public static long getSpaceUserSyncTime() {
        return getSpaceOnlyUserRequestLastUpdateTime();
    }

    public static void setSpaceUserSyncTime(long time) {
        setSpaceOnlyUserRequestLastUpdateTime(time);
    }

    public static long getSpaceUserSyncInterval() {
        return getSpaceOnlyUserRequestRate();
    }

    public static void setSpaceUserSyncInterval(long interval) {
        setSpaceOnlyUserRequestRate(interval);
    }

    public static String getLoginName() {
        // getLoginName and getAccount go through getLoginAccount and can trigger its EmpSettings
        // move.
        return getLoginAccount();
    }

    public static String getBackupLoginName() {
        // Reads the deprecated user_account key, not login_account.
        return getUserAccount();
    }

    public static String getAccount() {
        return getLoginAccount();
    }

    public static String getUserName() {
        return getUserAccount();
    }

    public static void setUserName(String name) {
        setUserAccount(name);
    }

    public static String getLoginPhone() {
        return getBindPhone();
    }

    public static String getAccountPhone() {
        return getBindPhone();
    }

    public static String getUserId() {
        // Read from Me, not from the store. getCurrentUserId returns the same value.
        return Me.get().getUserId();
    }

    public static String getCurrentUserId() {
        return Me.get().getUserId();
    }

    public static String getCompanyId() {
        return getNetworkId();
    }

    public static void cacheUser(User user) {
        // Same as saveUser, including the separate screen-name write and the exception on a null
        // user.
        saveUser(user);
    }

    public static void saveMyContactsJson(String json) {
        setContactLoginJson(json);
    }

    public static boolean shouldRegisterPush() {
        return isReceivePushMessageChoice();
    }

    public static boolean isPushEnabled() {
        return isReceivePushMessageChoice();
    }

    public static boolean isAutoUploadScreenShot() {
        return isEnableAutoUploadScrrenshot();
    }

    public static boolean isScreenShotUploadEnabled() {
        return isEnableAutoUploadScrrenshot();
    }

    public static void setAutoUploadScreenShot(boolean enabled) {
        setEnableAutoUploadScrrenshot(enabled);
    }

    public static void setScreenShotUpload(boolean enabled) {
        setEnableAutoUploadScrrenshot(enabled);
    }

    public static void setScreenShotAutoUpload(boolean enabled) {
        setEnableAutoUploadScrrenshot(enabled);
    }

    public static void markScreenShotHandled(boolean handled) {
        // markScreenShotHandled and setScreenShotUploaded both write the screenshot tip flag.
        setEnableAutoUploadScrrenshotTip(handled);
    }

    public static void setScreenShotUploaded(boolean handled) {
        setEnableAutoUploadScrrenshotTip(handled);
    }

    public static void setScreenShotUploadWifi(boolean wifiOnly) {
        // Unprefixed flag written directly, not through the wbUserId-keyed settings.
        getInstance().putBooleanValue("ScreenShotUploadWifi", wifiOnly);
    }

    public static void resetUnreadMessages() {
        // Zeroes the counter of the current Me id only.
        getInstance().putIntValue(Me.get().id + "UnreadMessages", 0);
    }

    public static String getExtMessageReadUpdateTime() {
        return getExtMsgLastReadUpdateTime();
    }

    public static String getExtMessageUpdateTime() {
        return getInstance().getStringValue("ExtMessageUpdateTime");
    }

    public static String getExitGroupUpdateTime() {
        return getExitGroupsLastUpdateTime();
    }

    public static String getExitExtGroupUpdateTime() {
        return getExitExtGroupsLastUpdateTime();
    }

    public static String getCloudParamUpdateTime() {
        return getMCloudParamLastUpdateTime();
    }

    public static String getGroupFirstFetchTime() {
        // The group first-fetch names map to the inner incremental update time and the first-page
        // flag.
        return getInnerGroupIncUpdateTime();
    }

    public static void setGroupFirstFetchTime(String time) {
        setInnerGroupIncUpdateTime(time);
    }

    public static void setGroupListFetched(boolean fetched) {
        setInnerGroupFirstPageFetched(fetched);
    }

    public static String getExtGroupLastFetchTime() {
        return getExtGroupLastUpdateTime();
    }

    public static void setExtGroupLastFetchTime(String time) {
        setExtGroupLastUpdateTime(time);
    }

    public static String getExtGroupFirstFetchTime() {
        return getExtGroupIncUpdateTime();
    }

    public static void setExtGroupFirstFetchTime(String time) {
        setExtGroupIncUpdateTime(time);
    }

    public static void setExtGroupListFetched(boolean fetched) {
        setExtGroupFirstPageFetched(fetched);
    }

    public static boolean isFirstSign() {
        // Keyed per Me id, and true until setFirstSign stores false.
        return getInstance().getBooleanValue2(Me.get().id + "FirstSign", true);
    }

    public static void setFirstSign(boolean first) {
        getInstance().putBooleanValue(Me.get().id + "FirstSign", first);
    }

    public static boolean hasCheckedGroup() {
        // Returns the per-id ignore-no-sign-group flag.
        return isIgnoreNoSignGroup();
    }

    public static void setNoSignGroupTipIgnored(boolean ignored) {
        setIgnoreNoSignGroup(ignored);
    }

    public static boolean isPreferFrontCamera() {
        return isOpenCustomFrontCamera();
    }

    public static void saveFrontCameraState(boolean front) {
        setOpenCustomFrontCamera(front);
    }

    public static boolean canSaveQrCode() {
        // Keyed per Me id and written by setCanAdd.
        return getInstance().getBooleanValue(Me.get().id + "NameCardCanAdd");
    }

    public static void setCanAdd(boolean canAdd) {
        getInstance().putBooleanValue(Me.get().id + "NameCardCanAdd", canAdd);
    }

    /** A hide or open of intelligent check-in that the server sent and the settings screen has not applied yet. */
    public static boolean shouldSyncIntelligentSign() {
        return isHideIntelligentCheckIn();
    }

    public static void syncIntelligentSignHidden() {
        // Removes the hide flag, so shouldSyncIntelligentSign reads the unset default afterwards.
        clearHideIntelligentCheckIn();
    }

    public static void syncIntelligentSignOpen() {
        clearEnableIntelligentCheckIn();
    }

    public static String getNetworkLastUpdateTime() {
        return getInstance().getStringValue(Me.get().id + "NetworkLastUpdateTime");
    }

    public static long getGroupUpdateTime() {
        // Unprefixed long that the setter below writes per Me id.
        return getInstance().getLongValue(Me.get().id + "GroupUpdateTime");
    }

    public static void setGroupUpdateTime(long time) {
        getInstance().putLongValue(Me.get().id + "GroupUpdateTime", time);
    }

    public static boolean isFirstUseCheckIn() {
        return getInstance().getBooleanValue2(Me.get().id + "FirstUseCheckIn", true);
    }

    public static void setFirstUseCheckIn(boolean first) {
        getInstance().putBooleanValue(Me.get().id + "FirstUseCheckIn", first);
    }

    public static void setFirstUseCheckInH5(boolean first) {
        getInstance().putBooleanValue(Me.get().id + "FirstUseCheckInH5", first);
    }

    public static boolean isAdminMode() {
        // isAdminMode and isContactAdmin both ask Me and read nothing from the store.
        return Me.get().isAdmin();
    }

    public static boolean isContactAdmin() {
        return Me.get().isAdmin();
    }

    public static long getRecommendFriendUpdateTime() {
        return getRecommendExtFriendUpdateTime();
    }

    public static void setRecommendFriendUpdateTime(long time) {
        setRecommendExtFriendUpdateTime(time);
    }

    public static void setRecommendFriendCount(int count) {
        setRecommendExtFriendCount(count);
    }

    public static void setRecommendFriendTabCount(int count) {
        setExtFriendViewExtFriendCount(count);
    }

    public static boolean isRecommendEnabled() {
        // The inverse of the stored close flag, so an unset flag reads as enabled.
        return !isRecommendPartnerClose();
    }

    public static boolean isRecommendHidden() {
        return isRecommendPartnerClose();
    }

    public static long getSignConfigUpdateTime() {
        return getUserCheckinConfigUpdateTime();
    }

    public static void setSignConfigUpdateTime(long time) {
        setUserCheckinConfigUpdateTime(time);
    }

    public static void setSignConfigChanged(boolean changed) {
        // Marks the sign config as changed by writing the msgcmd flag.
        setUserCheckinConfigUpdateFromMsgcmd(changed);
    }

    public static long getUserStatusUpdateTime() {
        return getStatusLastUpdateTime();
    }

    public static long getExtPersonUpdateTime() {
        return getInstance().getLongValue("ExtPersonUpdateTime");
    }

    public static void setExtPersonUpdateTime(long time) {
        getInstance().putLongValue("ExtPersonUpdateTime", time);
    }

    /** An empty or non-numeric time resets it to 0. */
    public static void setExtPersonUpdateTime(String time) {
        // Examples: "1700" stores 1700, "-5" stores -5, and null, "", "abc" or a number above
        // Long.MAX_VALUE store 0. Overflow also throws NumberFormatException and lands in the
        // catch.
        long value = 0;
        try {
            value = TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
        } catch (NumberFormatException e) {
            value = 0;
        }
        setExtPersonUpdateTime(value);
    }

    public static void setLastUpdateContactTime(String time) {
        getInstance().putString2(Me.get().id + "LastUpdateContactTime", time);
    }

    public static void setPersonSyncInfo(String info) {
        getInstance().putString2(Me.get().id + "PersonSyncInfo", info);
    }

    public static void setUpdateTime(String time) {
        getInstance().putString2(Me.get().id + "UpdateTime", time);
    }

    public static boolean isLimitedMode() {
        // Always false, because isFeatureDisabled is constant.
        return isFeatureDisabled();
    }

    public static boolean isRestrictedMode() {
        return isFeatureDisabled();
    }

    public static boolean isExtGroupEnabled() {
        return getInstance().getBooleanValue("ExtGroupEnabled");
    }

    public static void setPhoneBound(boolean bound) {
        getInstance().putBooleanValue(Me.get().id + "PhoneBound", bound);
    }

    public static boolean isShareForbidden() {
        return getInstance().getBooleanValue("ShareForbidden");
    }

    public static void setExperienceMode(boolean experience) {
        getInstance().putBooleanValue("ExperienceMode", experience);
    }

    public static boolean isRecentContactInited() {
        // Returns the per-id new recent contact table flag, which defaults to false.
        return isUseNewRecentContactTable();
    }

    public static void setRecentContactInited(boolean inited) {
        setUseNewRecentContactTable(inited);
    }
}
