/*
 * Keeps app-wide settings, feature switches, one-time tip flags, counters and timestamps as typed
 * keys in a single MMKV store. The static getter/setter pairs are thin wrappers over the instance
 * methods putInt, getIntValue and their kin. Each static accessor goes through getInstance(),
 * whose constructor opens the store into the static field and moves old SharedPreferences data
 * across; clear() and setAppLocal() use that field directly. Some keys are global, others are
 * prefixed with the current user's id from Me.get(), and a few carry a caller-supplied suffix such
 * as a version, a network key or an open id. Readers give a default that applies only while the
 * key is absent.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;

import java.util.Map;

/**
 * Process-wide key/value settings kept in the MMKV store "melvenix_app", opened in multi-process
 * mode. Data left in the SharedPreferences file of the same name is moved into it once. Most
 * accessors are static and go through getInstance(), so the first call to any of them triggers
 * that import.
 */
public class AppPrefs {

    /**
     * Monitor for the double-checked creation in getInstance().
     */
    private static final Object lock = new Object();

    /**
     * Built by its initializer when the class loads, so the constructor, and with it the store
     * setup and the import, runs before any static method body executes; getInstance() therefore
     * finds this field already set.
     */
    private static volatile AppPrefs instance = new AppPrefs();

    /**
     * Default for isLogin() while "is_login" has never been written, so a fresh install reads as
     * logged out.
     */
    private static boolean defaultLogin = false;

    //是否被锁，默认没有被锁
    private static  boolean defaultLock = false;
    
    /**
     * Returns the one shared instance; the volatile field plus the second null check inside the
     * lock mean only one thread would run the constructor if the field were empty.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Static and assigned only in the constructor, so every instance method and the static clear()
     * and setAppLocal() share one handle to the "melvenix_app" store.
     */
    private static MMKV store;

    private AppPrefs() {
        // The store is opened before the old file is read, because the import below writes into
        // it.
        store = MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE);
        SharedPreferences old = AppContext.getApplication().
                getSharedPreferences("melvenix_app", Context.MODE_PRIVATE);
        // Once an earlier run has imported and cleared the old file, getAll() comes back empty and
        // later constructions take the else branch instead of importing again.
        Map<String, ?> oldAll = old.getAll();
        if (oldAll != null && oldAll.size() > 0) {
            // Copies the entries of the old SharedPreferences into MMKV and returns how many were
            // copied; that count is only logged.
            int count = store.importFromSharedPreferences(old);
            Logger2.writeToAllChannel("AppPrefs MMKV importFromSharedPreferences result size = " + count);
            // Clearing comes after the import and uses synchronous commit(), so entries are copied
            // before they are dropped and the next start sees an empty map.
            old.edit().clear().commit();
        } else {
            Logger2.writeToAllChannel("AppPrefs MMKV don't need importFromSharedPreferences");
        }
    }

    public void putInt(String key, int value) {
        store.encode(key, value);
    }

    public int getIntValue(String key) {
        // decodeInt without a default yields 0 for a missing key, so callers cannot tell an absent
        // key from a stored 0; use the two-argument form when that difference matters.
        return store.decodeInt(key);
    }

    public int getIntValue(String key, int defValue) {
        // Returns defValue only while the key is absent.
        return store.decodeInt(key, defValue);
    }

    public void putLong(String key, long value) {
        store.encode(key, value);
    }

    public long getLongValue(String key) {
        // Like getIntValue(key): a missing key reads as 0L.
        return store.decodeLong(key);
    }

    public long getLong(String key, long defValue) {
        return store.decodeLong(key, defValue);
    }

    public void putString(String key, String value) {
        store.encode(key, value);
    }

    public String getStringValue(String key) {
        // Absent keys read as the empty string here, not null.
        return store.decodeString(key, "");
    }

    public String getStringValue(String key, String defValue) {
        return store.decodeString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.encode(key, value);
    }

    public Boolean getBoolean(String key) {
        // MMKV's primitive result is boxed, so this never returns null; a missing key reads as
        // false.
        return store.decodeBool(key);
    }

    public Boolean getBooleanOrDefault(String key, boolean defValue) {
        // defValue applies only to a missing key: a stored false stays false even when defValue is
        // true.
        return store.decodeBool(key, defValue);
    }

    /**
     * Wipes every key in "melvenix_app", including login state and per-user flags. The store's
     * commit() result is ignored.
     */
    public static void clear() {
        // Uses the static store field directly; it is already set because the instance initializer
        // ran when the class loaded.
        store.clear().commit();
    }

    public static void setLocationModeSdk(int value) {
        getInstance().putInt("location_mode_sdk", value);
    }

    public static int getLocationModeSdk() {
        // Returns 1 until setLocationModeSdk() stores a value.
        return getInstance().getIntValue("location_mode_sdk", 1);
    }

    public static boolean isUpdateTo30() {
        return getInstance().getBooleanOrDefault("update_to_30", false);
    }

    public static void setUpdateTo30() {
        getInstance().putBoolean("update_to_30", true);
    }

    public static boolean isUpdateTo(String curVersion) {
        // Builds a per-version key: for curVersion "7.2" it reads "update_to_7.2". isUpdateTo30()
        // uses the fixed key "update_to_30", so isUpdateTo("30") reads the same flag.
        return getInstance().getBooleanOrDefault("update_to_" + curVersion, false);
    }

    public static void setUpdateTo(String curVersion) {
        // Only ever stores true for the version key.
        getInstance().putBoolean("update_to_" + curVersion, true);
    }

    public static boolean isIfUpTo30Failed(){
        // Reads true while the key is absent.
        return getInstance().getBooleanOrDefault("IfUpTo30Failed", true);
    }


    public static boolean isLogin() {
        // Global key, not per user, so the value survives switching accounts until setLogin(false)
        // or clear().
        return getInstance().getBooleanOrDefault("is_login", defaultLogin);
    }

    public static void setLogin(boolean isLogin){
        getInstance().putBoolean("is_login", isLogin);
    }

    public static boolean isEnableCustomCamera() {
        // Per-user key: Me.get() must return a user here, and its id is joined to the suffix with
        // no separator, so id "u1" gives "u1enable_custom_camera".
        return getInstance().getBooleanOrDefault(Me.get().id + "enable_custom_camera", false);
    }

    public static void setEnableCustomCamera(boolean isEnable){
        getInstance().putBoolean(Me.get().id + "enable_custom_camera", isEnable);
    }

    public static boolean isLocked() {
        // Uses defaultLock (false) as the default, so a user with no stored entry counts as
        // unlocked.
        return getInstance().getBooleanOrDefault(Me.get().id + "islock", defaultLock);
    }

    public static void setLocked(boolean isLock){
        getInstance().putBoolean(Me.get().id + "islock", isLock);
    }

    public static void setLostLock(boolean isLostLock){
        // The suffix "isLostlock" differs from isLocked()'s "islock", so lost-lock and lock are
        // stored as separate keys.
        getInstance().putBoolean(Me.get().id + "isLostlock", isLostLock);
    }

    public static boolean isLostLock() {
        return getInstance().getBooleanOrDefault(Me.get().id + "isLostlock", false);
    }

    public static String getSchemeTokenSecret() {
        // Returns "" rather than null when nothing was stored.
        return getInstance().getStringValue("scheme_token_secret");
    }

    public static void setSchemeTokenSecret(String value){
        getInstance().putString("scheme_token_secret", value);
    }

    public static void setShareCheckinWX(boolean isFirst){
        // Writes the same key that isShareCheckinWXSet() reads.
        getInstance().putBoolean("isShareCheckinWX",isFirst);
    }

    public static boolean isFirstUseCRMClient() {
        // First-use flags like this default to true until the setter stores false.
        return getInstance().getBooleanOrDefault("isFirstUseCRMClient", true);
    }

    public static void setFirstUseCRMClient(boolean isFirst){
        getInstance().putBoolean("isFirstUseCRMClient",isFirst);
    }

    public static boolean isShareCheckinWXSet() {
        // Reads with no default, so an unset key gives false.
        return getInstance().getBoolean("isShareCheckinWX");
    }

    public static void setSignRightBtnNew(boolean isNew) {
        getInstance().putBoolean("IsSignRightBtnNew",isNew);
    }

    public static boolean isSignRightBtnNew(){
        return getInstance().getBooleanOrDefault("IsSignRightBtnNew", true);
    }

    /** Whether the add-member setting bit is on, so managers may add members to departments. */
    public static boolean isAddMemberEnabled() {
        // Reads false while the key is unset.
        return getInstance().getBooleanOrDefault("addMember", false);
    }

    public static boolean isAddPeopleTips() {
        // These per-user tip flags default to true, meaning the tip shows, until the matching
        // setter stores false for that user.
        return getInstance().getBooleanOrDefault(Me.get().id + "addPeopleTips", true);
    }

    public static boolean isGetAdminDeptManagerTips() {
        return getInstance().getBooleanOrDefault(Me.get().id + "getAdminDeptManagerTips", true);
    }

    public static void setAddPeopleTips(boolean addPeopleTips) {
        getInstance().putBoolean(Me.get().id + "addPeopleTips", addPeopleTips);
    }


    public static void setGetAdminDeptManagerTips(boolean tips){
        getInstance().putBoolean(Me.get().id + "getAdminDeptManagerTips", tips);
    }

    public static void setGetAdminDeptManagerTipsRoot(boolean tips){
        // Separate key from the non-Root variant, so both tip states are tracked independently for
        // each user.
        getInstance().putBoolean(Me.get().id + "getAdminDeptManagerTipsRoot", tips);
    }

    public static boolean isGetAdminDeptManagerTipsRoot() {
        return getInstance().getBooleanOrDefault(Me.get().id + "getAdminDeptManagerTipsRoot", true);
    }

    public static String stripEnvPrefix(String host) {
        // A null host is returned as null.
        if (host == null) {
            return null;
        }
        // replace() removes every occurrence of "dev/" and "stg/" anywhere in the string, not only
        // a leading one: "stg/api.host/dev/x" becomes "api.host/x".
        host = host.replace("dev/", "");
        host = host.replace("stg/", "");
        return host;
    }

    public static boolean isOnlineServer(String host) {
        if (host == null) {
            // With no host, the answer depends only on the stored server type.
            return getServerType() == 0;
        }
        // Only a leading "dev/" or "stg/" counts here. For example, "stg/api" gives false even
        // under server type 0, while "api" gives true only when the type is 0.
        if (host.startsWith("dev/") || host.startsWith("stg/")) {
            return false;
        }
        return getServerType() == 0;
    }

    public static void setServerType(int type) {
        // Stored under "ServerType"; the isServerType* checks below compare it against 0, 1, 4 and
        // 9.
        getInstance().putInt("ServerType", type);
    }

    public static int getServerType() {
        // Type 0 when nothing is stored, which isOnlineServer() and isServerTypeDefault() treat as
        // the default server.
        return getInstance().getIntValue("ServerType", 0);
    }

    public static boolean isServerTypeDefault() {
        return getServerType() == 0;
    }

    public static boolean isServerTypeTest() {
        return getServerType() == 1;
    }

    public static boolean isServerTypeFour() {
        return getServerType() == 4;
    }

    public static boolean isServerTypeNine() {
        return getServerType() == 9;
    }

    public static boolean isHasClearUpdateUserInfos() {
        return getInstance().getBooleanOrDefault("HasClearUpdateUserInfos", false);
    }

    public static void setHasClearUpdateUserInfos() {
        getInstance().putBoolean("HasClearUpdateUserInfos",true);
    }

    //缓存各网络同步联系人最新时间

    public static long getContactLatestTime(String keyId){
        // Keyed per keyId, for example "ContactLatestTime_" + "n1"; returns 0 when no time has
        // been stored for that key.
        return getInstance().getLongValue("ContactLatestTime_" + keyId);
    }

    public static void setContactLatestTime(String keyId, long time){
        getInstance().putLong("ContactLatestTime_" + keyId, time);
    }

    public static boolean isContactLatestUpdated(String keyId){
        // A missing key reads as false.
        return getInstance().getBoolean("ContactLatestUpdated_" + keyId);
    }

    public static void setContactLatestUpdated(String keyId, boolean flag){
        getInstance().putBoolean("ContactLatestUpdated_" + keyId, flag);
    }

    public static boolean getFlagDefaultTrue(String key){
        // Generic access to any boolean key with true as the default. After resetFlag() stores
        // false for the same key, this returns false until true is stored again.
        return getInstance().getBooleanOrDefault(key, true);
    }

    public static void resetFlag(String key){
        getInstance().putBoolean(key, false);
    }

    public static void setIfNeedShowAgreeBtn(boolean flag) {
        getInstance().putBoolean("IfNeedShowAgreeBtn", flag);
    }

    public static boolean isIfNeedShowAgreeBtn() {
        return getInstance().getBooleanOrDefault("IfNeedShowAgreeBtn", true);
    }

    public static void setNeedShowExtContactTips(boolean flag){
        getInstance().putBoolean("NeedShowExtContactTips", flag);
    }

    public static boolean isNeedShowExtContactTips() {
        return getInstance().getBooleanOrDefault("NeedShowExtContactTips", true);
    }

    public static void setNeedShowFileSecretDocTips(boolean needshow) {
        getInstance().putBoolean("NeedShowFileSecretDocTips", needshow);
    }

    public static boolean isNeedShowFileSecretDocTips() {
        return getInstance().getBooleanOrDefault("NeedShowFileSecretDocTips", true);
    }

    public static String getCodeKeyUpdateTime() {
        return getInstance().getStringValue("code_keyupdate_time");
    }

    public static void setCodeKeyUpdateTime( String time) {
        getInstance().putString("code_keyupdate_time", time);
    }

    public static String getCodeKeyUpdateKey() {
        return getInstance().getStringValue("code_keyupdate_key");
    }

    public static void setCodeKeyUpdateKey(String key){
        getInstance().putString("code_keyupdate_key", key);
    }

    public static boolean isLoginSkipAuthDevice(){
        return getInstance().getBooleanOrDefault("login_skip_auth_device", false);
    }

    public static void setLoginSkipAuthDevice(boolean flag) {
        getInstance().putBoolean("login_skip_auth_device", flag);
    }

    public static void setUserNetworkChangeTime(String netTime){
        getInstance().putString("user_network_change_time",netTime );
    }

    public static String getUserNetworkChangeTime(){
        // Gives the same result as the one-argument getStringValue, "" when unset.
        return getInstance().getStringValue("user_network_change_time","");
    }

    public static void setEditColleagueChangeTip(boolean hasShown){
        getInstance().putBoolean("EditColleagueChangeTipKey",hasShown);
    }

    public static boolean isEditColleagueChangeTip() {
        return getInstance().getBooleanOrDefault("EditColleagueChangeTipKey", true);
    }

    public static void setShowChangeTeamName(boolean showChangeTeamName){
        getInstance().putBoolean("showChangeTeamName",showChangeTeamName );
    }

    public static boolean isShowChangeTeamName(){
        return getInstance().getBooleanOrDefault("showChangeTeamName", true);
    }

    public static void setShowSetBirthdayTip(boolean hasShowBirthdayTip) {
        getInstance().putBoolean("ShowSetBirthdayTip", hasShowBirthdayTip);
    }

    public static boolean isShowSetBirthdayTip() {
        return getInstance().getBooleanOrDefault("ShowSetBirthdayTip", true);
    }

    public static String getSystemCalendarPkgName(){
        return getInstance().getStringValue("SystemCalendarPkgName", "");
    }

    public static void setSystemCalendarPkgName(String pkgName){
        getInstance().putString("SystemCalendarPkgName", pkgName);
    }

    public static String getSystemCalendarCreateClassName(){
        return getInstance().getStringValue("SystemCalendarCreateClassName", "");
    }

    public static void setSystemCalendarCreateClassName(String pkgName){
        getInstance().putString("SystemCalendarCreateClassName", pkgName);
    }

    public static void setWeChatShareFromWhere(String from) {
        getInstance().putString("weChatShareFromWhere",from);
    }

    public static String getWeChatShareFromWhere(){
        return getInstance().getStringValue("weChatShareFromWhere","");
    }

    public static boolean isFirstGoToTeamAssociatedActivity() {
        // Defaults to true until setFirstGoToTeamAssociatedActivity(false) is called.
        return getInstance().getBooleanOrDefault("first_go_to_team_associated_activity", true);
    }

    public static void setFirstGoToTeamAssociatedActivity(boolean first) {
        getInstance().putBoolean("first_go_to_team_associated_activity", first);
    }

    public static void setLoginAccountType(String loginAccountType){
        getInstance().putString("login_account_type", loginAccountType);
    }

    public static String getLoginAccountType() {
        return getInstance().getStringValue("login_account_type","");
    }

    public static String getEmotionSyncTime(String netOpenId) {
        return getInstance().getStringValue("emotion_sync_time" + netOpenId,"");
    }

    public static void setEmotionSyncTime(String netOpenId, String currentTime){
        getInstance().putString("emotion_sync_time" + netOpenId, currentTime);
    }

    public static void setAgoraHostTipNum(int tipNum){
        getInstance().putInt("agora_host_tip_num",tipNum);
    }

    public static int getAgoraHostTipNum(){
        return getInstance().getIntValue("agora_host_tip_num",0);
    }

    public static void setAgoraHandUpTipNum(int tipNum){
        getInstance().putInt("agora_HandUp_tip_num",tipNum);
    }

    public static int getAgoraHandUpTipNum(){
        return getInstance().getIntValue("agora_HandUp_tip_num",0);
    }


    public static void setAgoraRecordTipNum(int tipNum){
        getInstance().putInt("agora_record_tip_num",tipNum);
    }

    public static int getAgoraRecordTipNum(){
        return getInstance().getIntValue("agora_record_tip_num",0);
    }

    public static void setUseProjectionSuccess() {
        getInstance().putBoolean("USE_PROJECTION_SUCCESS", true);
    }

    public static boolean isUseProjectionSuccess() {
        return getInstance().getBooleanOrDefault("USE_PROJECTION_SUCCESS", false);
    }


    public static void setFirstUseGroupFileMultiSelect(boolean val){
        getInstance().putBoolean("first_use_group_file_multi_select", val);
    }

    public static boolean isFirstUseGroupFileMultiSelect() {
        return getInstance().getBooleanOrDefault("first_use_group_file_multi_select", true);
    }


    /*************************************置顶相关**************************************/

    public static boolean isFirstUsePin() {
        return getInstance().getBooleanOrDefault("first_use_pin", true);
    }


    public static void setFirstUsePin(boolean firstUsePin){
        getInstance().putBoolean("first_use_pin", firstUsePin);
    }


    public static boolean isFirstEnterPinList() {
        return getInstance().getBooleanOrDefault("first_enter_pin_list", true);
    }

    public static void setFirstEnterPinList(boolean firstEnter){
        getInstance().putBoolean("first_enter_pin_list", firstEnter);
    }


    /*************************************置顶相关**************************************/

    public static boolean isLeakCanaryEnable() {
        return getInstance().getBooleanOrDefault("leakcanary_enable",false);
    }

    public static void setLeakCanaryEnable(boolean enable){
        getInstance().putBoolean("leakcanary_enable",enable);
    }

    public static boolean isRemoteWebViewEnable() {
        return getInstance().getBooleanOrDefault("RemoteWebView_enable",false);
    }

    public static void setRemoteWebViewEnable(boolean enable){
        getInstance().putBoolean("RemoteWebView_enable",enable);
    }


    /*************************************使用加密数据库**************************************/
    public static boolean isEncryptDbEnable() {
        // Defaults to true, so the encrypted database counts as on unless false is stored.
        return getInstance().getBooleanOrDefault("enable_encrypt_db",true);
    }

    public static void setEncryptDbEnable(boolean enable){
        getInstance().putBoolean("enable_encrypt_db",enable);
    }

    public static void setRecommendShowContact(boolean contacts){
        getInstance().putBoolean("RecommendShowContact",contacts);
    }

    public static boolean isRecommendShowContact() {
        return getInstance().getBooleanOrDefault("RecommendShowContact",false);
    }

    public static boolean setAppLocal(String appLocal){
        // Writes through the static store directly and returns MMKV's encode result, which is true
        // when the write succeeded.
        return store.encode("app_local", appLocal);
    }

    public static String getAppLocal() {
        // Falls back to "zh-CN" while no locale is stored.
        return getInstance().getStringValue("app_local", "zh-CN");
    }

    public static void setShowDoNotDisturbGroupHint(boolean showHint){
        getInstance().putBoolean("ShowDoNotDisturbGroupHint", showHint);
    }

    public static boolean isShowDoNotDisturbGroupHint() {
        return getInstance().getBooleanOrDefault("ShowDoNotDisturbGroupHint", true);
    }

    public static void setBatteryOptimizeDialogShowTs(long showTs){
        getInstance().putLong("BatteryOptimizeDialogShowTs", showTs);
    }

    public static long getBatteryOptimizeDialogShowTs() {
        // Returns -1 until a show time is stored, so -1 marks that no time was recorded.
        return getInstance().getLong("BatteryOptimizeDialogShowTs", -1);
    }

    public static boolean isHybridColorEggsEnable() {
        return getInstance().getBooleanOrDefault("hybrid_color_eggs_enable",false);
    }

    public static void setHybridColorEggsEnable(boolean enable) {
        getInstance().putBoolean("hybrid_color_eggs_enable", enable);
    }

    public static String getHybridColorEggsSetting() {
        // Defaults to "{}", so callers get an empty JSON object text rather than "" when nothing
        // is set.
        return getInstance().getStringValue("hybrid_color_eggs_setting", "{}");
    }

    public static void setHybridColorEggsSetting(String setting) {
        getInstance().putString("hybrid_color_eggs_setting", setting);
    }

    public static void setHaveRequestContactPermission(boolean status){
        getInstance().putBoolean("HaveRequestContactPermission", status);
    }

    public static boolean isHaveRequestContactPermission(){
        return getInstance().getBooleanOrDefault("HaveRequestContactPermission", false);
    }

    public static int getUseLocationType(){
        // Default 1 while unset, the same default getLocationModeSdk() uses for its own key.
        return getInstance().getIntValue("uselocationtype", 1);
    }

    public static void setUseLocationType(int type){
        getInstance().putInt("uselocationtype", type);
    }

    public static void setXlogFileLastUploadFile(String lastPath){
        getInstance().putString("XlogFileLastUploadFile", lastPath);
    }

    public static String getXlogFileLastUploadFile(){
        return getInstance().getStringValue("XlogFileLastUploadFile", "");
    }

    public static void setXLogFileSendUpdateTime(String time){
        getInstance().putString("XLogFileSendUpdateTime",time);
    }

    public static String getXLogFileSendUpdateTime(){
        return getInstance().getStringValue("XLogFileSendUpdateTime","");
    }

    public static void setMainProcessXlogFileLastUploadFile(String lastPath){
        getInstance().putString("MainProcessXlogFileLastUploadFile", lastPath);
    }

    public static String getMainProcessXlogFileLastUploadFile(){
        return getInstance().getStringValue("MainProcessXlogFileLastUploadFile", "");
    }


    public static void setAppFirstCreate(boolean firstCreate){
        getInstance().putBoolean("AppFirstCreate", firstCreate);
    }

    public static boolean isAppFirstCreate(){

        // Defaults to true, so a fresh install or a store wiped by clear() reads as a first
        // create.
        return getInstance().getBooleanOrDefault("AppFirstCreate", true);
    }

    public static void setAppFirstStart(boolean firstStart) {
        getInstance().putBoolean("AppFirstStart", firstStart);
    }

    public static boolean isAppFirstStart() {

        // Defaults to true, so a fresh install or a store wiped by clear() reads as a first start.
        return getInstance().getBooleanOrDefault("AppFirstStart", true);
    }

    public static boolean isCheckinAmapFirstSignin(){
        return getInstance().getBooleanOrDefault("checkin_amap_first_signin", false);
    }

    public static void setCheckinAmapFirstSignin(boolean hasSignin){
        getInstance().putBoolean("checkin_amap_first_signin", hasSignin);
    }

    public static int getCheckinCount(){
        // Starts at 0, because decodeInt gives 0 for a missing key.
        return getInstance().getIntValue("checkin_count");
    }

    public static void incrementCheckinCount(){
        int count = getCheckinCount();
        // Stops counting at 1000: a stored 999 becomes 1000, and from 1000 on the method returns
        // without writing, so this method never pushes the count past 1000.
        if (count >= 1000){
            return;
        }
        count++;
        getInstance().putInt("checkin_count", count);
    }

    public static void setShowEnvChgTip(boolean shouldTip){
        getInstance().putBoolean("show_env_chg_tip", shouldTip);
    }

    public static boolean isShowEnvChgTip(){
        return getInstance().getBooleanOrDefault("show_env_chg_tip", true);
    }

    public static boolean isShowChatLocationDlg(){
        return getInstance().getBooleanOrDefault("show_chat_location_dlg", false);
    }

    public static void clearShowChatLocationDlg(){
        // Stores false, so isShowChatLocationDlg() returns false afterwards.
        getInstance().putBoolean("show_chat_location_dlg", false);
    }

    public static void setXlogLastReportTimeFromWeb(long timestamp){
        getInstance().putLong("XlogLastReportTimeFromWeb",timestamp);
    }

    public static long getXlogLastReportTimeFromWeb(){
        // Returns 0 while unset.
        return getInstance().getLong("XlogLastReportTimeFromWeb", 0);
    }

    public static void setGetCurrentAppVersion(int appVersion){
        getInstance().putInt("GetCurrentAppVersion", appVersion);
    }

    public static void setGetCurrentAppIsNewApp(boolean newapp){
        getInstance().putBoolean("GetCurrentAppIsNewApp", newapp);
    }

    public static void setCheckInUpdateLogOpen(boolean open){
        getInstance().putBoolean("CheckInUpdateLogOpen",open);
    }

    public static boolean isCheckInUpdateLogOpen(){
        return getInstance().getBooleanOrDefault("CheckInUpdateLogOpen", false);
    }

    public static boolean isSetPermissionWhenCallRecognition(){
        return getInstance().getBooleanOrDefault("set_permission_when_call_recognition", false);
    }

    public static void setPermissionWhenCallRecognition(){
        getInstance().putBoolean("set_permission_when_call_recognition", true);
    }

    public static boolean isAutoRequestPermissionWhenCast(){
        return getInstance().getBooleanOrDefault("AUTO_REQUEST_PERMISSION_WHEN_CAST", false);
    }

    public static void setAutoRequestPermissionWhenCast(){
        getInstance().putBoolean("AUTO_REQUEST_PERMISSION_WHEN_CAST", true);
    }

    public static boolean isUseYzjFileDownloadEnable() {
        return getInstance().getBooleanOrDefault("use_yzj_file_download_enable",true);
    }

    public static void setUseYzjFileDownloadEnable(boolean enable){
        getInstance().putBoolean("use_yzj_file_download_enable",enable);
    }

    public static boolean isDownloadFfmpegEnable(){
        return getInstance().getBooleanOrDefault("download_ffmpeg_enable",true);
    }

    public static void setDownloadFfmpegEnable(boolean enable){
        getInstance().putBoolean("download_ffmpeg_enable",enable);
    }

    // 1 when AccountHelper has a non-empty value, else 0
    public static int getTeamFlag() {
        int isTeamEdition = 0;
        // TextUtils.isEmpty treats both null and "" as empty, so either gives 0.
        if (!TextUtils.isEmpty(AccountHelper.getTeamId())) {
            isTeamEdition = 1;
        }
        return isTeamEdition;
    }

    public static boolean isUseBackupPorts(){
        return getInstance().getBooleanOrDefault("useBackupPorts",false);
    }

    public static void setUseBackupPorts(boolean val){
        getInstance().putBoolean("useBackupPorts",val);
    }

    public static boolean isFoldPhone(){
        return getInstance().getBooleanOrDefault("isFoldPhone",false);
    }

    public static void setFoldPhone(boolean val){
        getInstance().putBoolean("isFoldPhone",val);
    }

    public static boolean isInMagicWindowDefault( boolean val) {
        // The caller supplies the default, so the answer for an unset key depends on the call
        // site.
        return getInstance().getBooleanOrDefault("isInMagicWindow",val);
    }

    public static void setInMagicWindow( boolean val){
        getInstance().putBoolean("isInMagicWindow", val);
    }

    public static void setNotificationDisableTipCancelTimes(int times) {
        getInstance().putInt("NotificationDisableTipCancelTimes",times);
    }

    public static int getNotificationDisableTipCancelTimes(){
       // Returns 0 until a count is written.
       return getInstance().getIntValue("NotificationDisableTipCancelTimes",0);
    }

    public static void setAutoTranslationEnable( boolean enable){
        getInstance().putBoolean("AutoTranslationEnable",enable);
    }

    public static boolean isAutoTranslationEnable(){
        return getInstance().getBooleanOrDefault("AutoTranslationEnable",false);
    }

    public static long getLastLoginSuccess(){
        // Returns 0 when no login time is stored.
        return getInstance().getLong("lastLoginSuccess",0);
    }

    public static long getCooperationInfoTime(){
        // Returns -1 when no time is stored.
        return getInstance().getLong("cooperation_info_time",-1);
    }

    public static void setCooperationInfo(String info){
        getInstance().putString("cooperation_info",info);
    }

    public static String getCooperationInfo(){
        // One-argument form, so it gives "" when no info was stored.
        return getInstance().getStringValue("cooperation_info");
    }
}
