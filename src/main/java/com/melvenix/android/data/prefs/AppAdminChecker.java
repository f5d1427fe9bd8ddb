/*
 * Keeps per-company settings in a PrefsStore chosen by the current eid, and offers typed get/put
 * wrappers plus named shortcuts over fixed keys. init(eid) selects the store; every other accessor
 * works on the store for the last eid given, held in the static mEid and cachedPrefs fields that
 * all methods share. initDefaults copies a server JSON config into that store key by key, using a
 * per-key default for any key the server omits, and many feature checks read those keys back,
 * treating an int or string of 1 as on. Keys prefixed with Me.get().id keep per-user values inside
 * the company store. Hybrid app data is stored as one JSON blob under a single key.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.PrefsStore;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSP;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.web.hybrid.WebDebugConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class AppAdminChecker {

    /**
     * These three give fixed answers and read no stored state: isLegacyFlagOff is always false,
     * while isAlwaysEnabled and isDefaultOn are always true, whatever eid is active.
     */
    public static boolean isLegacyFlagOff() {
        return false;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isDefaultOn() {
        return true;
    }

    /**
     * Eid of the store held in cachedPrefs. It starts empty, so until init runs every accessor
     * uses the store built for that initial value, and clear() does nothing.
     */
    private static String mEid = "";

    /**
     * Only one store is held; passing a different eid to getPrefs replaces it, and every later
     * accessor follows the new eid.
     */
    private static PrefsStore cachedPrefs;

    private static PrefsStore getPrefs(String eid) {
        // 考虑到大多数情况下任何时候仅会访问一个eid的参数，所以只缓存一个
        if (cachedPrefs == null || !mEid.equals(eid)) {
            mEid = eid;
            cachedPrefs = new PrefsStore("yzj_team_" + mEid);
        }
        return cachedPrefs;
    }

    /**
     * Passes mEid back to getPrefs, so it never switches company; it only builds the store if none
     * exists yet.
     */
    public static PrefsStore getCurrentPrefs() {
        return getPrefs(mEid);
    }


    // 模拟preferences的方式操作SharedPreferences
    public static void init(String eid) {
        // Must run whenever the company changes, before the other accessors, because they all
        // resolve the store through mEid and only getPrefs updates it.
        getPrefs(eid);
    }

    public static void clear() {
        // While mEid is still empty nothing is cleared. Otherwise every key of the current
        // company's store is removed through commit, including the per-user keys.
        if (!TextUtils.isEmpty(mEid)) {
            getPrefs(mEid).getEditor()
                .clear()
                .commit();
        }
    }

    /**
     * The typed wrappers from here pass straight to the current store. Values for missing keys
     * come from PrefsStore, except in the WithDefault variants, which supply their own default.
     */
    public static String getString(String key) {
        return getPrefs(mEid).getStringValue(key);
    }

    public static void putString(String key, String value) {
        getPrefs(mEid).putString2(key, value);
    }

    public static int getInt(String key) {
        return getPrefs(mEid).getIntValue(key);
    }

    public static Integer getIntWithDefault(String key, int defValue) {
        return getPrefs(mEid).getIntValue(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs(mEid).putIntValue(key, value);
    }

    public static boolean getBoolean(String key) {
        return getPrefs(mEid).getBooleanValue(key);
    }

    public static Boolean getBooleanWithDefault(String key, boolean defValue) {
        return getPrefs(mEid).getBooleanValue2(key, defValue);
    }

    public static void putBoolean(String key, boolean values) {
        getPrefs(mEid).putBooleanValue(key, values);
    }

    public static long getLong(String key) {
        return getPrefs(mEid).getLongValue(key);
    }

    public static Long getLongWithDefault(String key, long defValue) {
        return getPrefs(mEid).getLongValue2(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs(mEid).putLongValue(key, value);
    }

    // 一些常用的快捷操作
    // 是否显示部门群组新手指引
    public static boolean isDepartmentGroupHelpShown() {
        // The key joins the signed-in user's id with a fixed suffix (id u1 gives
        // u1showDepartmentGroupHelp), so each user in the same company has a separate flag. It
        // reads true until set false, so the guide shows on first use.
        return getPrefs(mEid).getBooleanValue2(Me.get().id + "showDepartmentGroupHelp", true);
    }

    // 设置是否显示部门群组新手指引
    public static void setDepartmentGroupHelpShown(boolean shown) {
        getPrefs(mEid).putBooleanValue(Me.get().id + "showDepartmentGroupHelp", shown);
    }

    // 是否显示同事关系标记
    public static boolean isColleagueRoleShown() {
        return getPrefs(mEid).getBooleanValue2(Me.get().id + "ShowColleagueRole", true);
    }

    // 设置是否显示同事关系标记
    public static void setColleagueRoleShown(boolean shown) {
        getPrefs(mEid).putBooleanValue(Me.get().id + "ShowColleagueRole", shown);
    }

    // 是否在入口处显示企业认证信息
    public static String getEnterVerified() {
        return getString("enterVerified");
    }

    // 是否在app列表中显示应用分类
    public static boolean isAppCategoryShown() {
        // initDefaults stores this flag as a string. Only exactly "1" counts as shown, so "0", an
        // empty value or a missing key gives false; the two checks below follow the same rule.
        return "1".equals(getString("isShowAppCategory"));
    }

    // 是否在app列表中显示应用分组
    public static boolean isAppShowMode() {
        return "1".equals(getString("isAppShowMode"));
    }

    // 是否需要显示新版应用
    public static boolean isAppCenterType3() {
        return "1".equals(getString("appcenterType3"));
    }

    /**
     * Sorted mode is a boolean defaulting to false, unlike the string-coded app-list flags above.
     */
    public static boolean isAppSortedMode() {
        return getPrefs(mEid).getBooleanValue2("IsAppSortedMode", false);
    }

    public static void setAppSortedMode(boolean flag) {
        getPrefs(mEid).putBooleanValue("IsAppSortedMode", flag);
    }

    // 获取轻应用收起展示列数
    public static int getLappControllNum() {
        // initDefaults writes this int with a default of 3 when the server omits it.
        return getInt("lappControllNum");
    }

    // 获取升级方式
    public static int getUpgradeType() {
        // The key spelling must match the one initDefaults writes, so change both together.
        return getInt("upgradleType");
    }

    // 获取是否开启小N机器人
    public static int isRobotOpen() {
        // Returns the raw int, which initDefaults sets to 0 when absent, rather than a boolean.
        return getInt("isOpenRobot");
    }

    // 获取撤回持续时间
    public static String getWithdrawDuration() {
        // Kept as a string; initDefaults stores "30" when the server omits it.
        return getString("withdrawDuration");
    }

    // 設置當前泳道名
    public static void setTodoNoticeParent(String parent) {
        // A null or empty parent is ignored, so the previous per-user value is kept instead of
        // being overwritten.
        if (TextUtils.isEmpty(parent)) {
            return;
        }
        putString(Me.get().id + "todo_notice_parent", parent);
    }

    // 獲取當前泳道名
    public static TodoNotice getTodoNotice() {
        return TodoNotice.obtain(getString(Me.get().id + "todo_notice_parent"));
    }

    //组织架构-是否显示创建部门引导页
    public static void setShowCreateNavOrg(boolean showCreateNavOrg) {
        putBoolean(Me.get().id + "showCreateNavorg", showCreateNavOrg);
    }

    /**
     * The per-user tip flags in this group default to true when unset, so each tip shows until its
     * setter stores false. isOrganStructListClicked is the exception and defaults to false.
     */
    public static boolean isShowCreateNavOrg() {
        return getBooleanWithDefault(Me.get().id + "showCreateNavorg", true);
    }

    //更多-是否显示引导兼职页面
    public static void setShowLeadUserToAddPartTimeJobTip(boolean showTip) {
        putBoolean(Me.get().id + "showLeadUserToAddPartTimeJobTip", showTip);
    }

    public static boolean isShowLeadUserToAddPartTimeJobTip() {
        return getBooleanWithDefault(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    //部门设置页提示
    public static void setShowDeptSetting(boolean show) {
        putBoolean(Me.get().id + "showDeptSetting", show);
    }

    public static boolean isShowDeptSetting() {
        return getBooleanWithDefault(Me.get().id + "showDeptSetting", true);
    }

    //部门添加成员删除成员 提示
    public static void setShowAddOrDeleteDept(boolean show) {
        putBoolean(Me.get().id + "ShowAddOrDeleteDept", show);
    }

    public static boolean isShowAddOrDeleteDept() {
        return getBooleanWithDefault(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    //预装部门成员
    public static void setShowPreInstallDeptTip(boolean show) {
        putBoolean(Me.get().id + "showPreInstallDeptTip", show);
    }

    public static boolean isShowPreInstallDeptTip() {
        return getBooleanWithDefault(Me.get().id + "showPreInstallDeptTip", true);
    }

    //部门设置页提示  可按住拖动
    public static void setShowDeptCanDragTip(boolean show) {
        // setShowDragSortTip writes this same per-user entry, with the key spelled as it stands
        // here.
        putBoolean(Me.get().id + "setShowDeptCanDrogTip", show);
    }

    public static boolean isShowDeptCanDragTip() {
        return getBooleanWithDefault(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    //组织架构的列表都点击过
    public static void setOrganStructListClicked(boolean flag) {
        putBoolean(Me.get().id + "setHaveOrganStructListClicked", flag);
    }

    public static boolean isOrganStructListClicked() {
        return getBooleanWithDefault(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    //隐藏工作圈
    public static boolean isSecretOrg() {
        // Only the string "1" hides the work circle; initDefaults stores "0" when the server omits
        // secretOrg.
        if ("1".equals(getString("secretOrg"))) {
            return true;
        } else
            return false;
    }

    // 是否显示我的文档引导
    public static boolean isMyFileGuideShown() {
        return getBooleanWithDefault(Me.get().id + "showMyFileGuide", true);
    }

    // 设置是否显示我的文档引导
    public static void setMyFileGuideShown(boolean b) {
        putBoolean(Me.get().id + "showMyFileGuide", b);
    }

    // 设置是否该用户是应用管理员
    public static void setAppManager(boolean isManager) {
        // Stored under a fixed key rather than per user, so it describes whoever is signed in
        // under the current eid.
        getPrefs(mEid).putBooleanValue("isAppManager", isManager);
    }

    /** Whether the signed-in user is an administrator of the current company (Me.isAdmin is 1). */
    public static boolean isAdmin() {
        return Me.get().isAdmin();
    }

    // 是否该用户是应用管理员
    public static boolean isAppManager() {
        // Reads false until setAppManager, or its aliases setAdminFlag and setAppAuthority, stores
        // a value.
        return getPrefs(mEid).getBooleanValue2("isAppManager", false);
    }

    // 获取是否显示外部相关信息
    public static boolean isLinkShown() {
        // A missing key reads as true, so external info is shown unless setLinkShown stored false.
        return getPrefs(mEid).getBooleanValue2("showLink", true);
    }

    // 设置是否显示外部相关信息
    public static void setLinkShown(boolean isManager) {
        getPrefs(mEid).putBooleanValue("showLink", isManager);
    }

    /**
     * [关闭ERP与OA对接] 设置
     */
    public static boolean isLinkErpAndOaClosed() {
        return getPrefs(mEid).getBooleanValue2("showLinkERPAndOAClose", false);
    }

    public static void setLinkErpAndOaClosed(boolean isManager) {
        getPrefs(mEid).putBooleanValue("showLinkERPAndOAClose", isManager);
    }

    // 设置新版引导页：0不显示，1显示
    public static void setNewSplash(String isNewSplash) {
        // Writes isShowNewSplash, a key separate from the isNewSplash entry that initDefaults also
        // stores; getNewSplash reads only this one.
        getPrefs(mEid).putString2("isShowNewSplash", isNewSplash);
    }

    // 获取新版引导页：0不显示，1显示
    public static String getNewSplash() {
        return getPrefs(mEid).getStringValue("isShowNewSplash");
    }

    //语音转文字
    public static void setVoiceTransfer(boolean flag){
        // Kept in AppPrefs rather than the per-eid store, so calling init with another eid does
        // not change which value isVoiceRecognizeEnabled reads.
        AppPrefs.getInstance().putBoolean("voice_transfer", flag);
    }

    //语音助手唤醒控制开关 默认关闭
    public static boolean isVoiceAssistantWakeUp() {
        // Both conditions must hold: the stored switch, which is false when missing, and the lab
        // flag. Turning cloudLab off therefore disables wake-up whatever was stored.
        return getPrefs(mEid).getBooleanValue2("voice_assistant_wake_up", false) && isCloudLabEnabled();
    }

    //语音助手唤醒控制开关
    public static void setVoiceAssistantWakeUp(boolean open) {
        getPrefs(mEid).putBooleanValue("voice_assistant_wake_up", open);
    }

    // 是否支持群组内消息搜索，目前始终返回false
    public static boolean isGroupSearchEnabled() {
        if (getPrefs(mEid).getIntValue("isGroupSearch") != 0) {
        }
        return false;
    }

    // 是否显示实验室
    public static boolean isCloudLabEnabled() {
        // A missing key counts as 1, so the lab is on unless the server sends another value; any
        // value other than 1 disables it.
        return getPrefs(mEid).getIntValue("cloudLab", 1) == 1;
    }

    //是否地址本支持我的客户
    public static boolean isAddressCustomerEnabled() {
        //0表示关闭，1表示打开
        return getPrefs(mEid).getIntValue("addressCustomerEnabled") != 0;
    }

    /**
     * 企业管理变更时间
     */
    public static long getAppAdminChangeTime() {
        // Returns -1 when no change time has been stored, which keeps "never set" apart from a
        // real time.
        return getPrefs(mEid).getLongValue2("appadmin_change_updatetime", -1);
    }

    /**
     * 设置企业管理变更时间
     */
    public static void setAppAdminChangeTime(long time) {
        getPrefs(mEid).putLongValue("appadmin_change_updatetime", time);
    }

    /**
     * 企业应用是否推送Bind属性,如果推送则显示
     */
    public static void setAppDisplayControl(boolean display) {
        getPrefs(mEid).putBooleanValue("app_display_control", display);
    }

    public static boolean isAppDisplayControl() {
        return getPrefs(mEid).getBooleanValue2("app_display_control", false);
    }

    public static String getCommonAdsLastUpdateTimeDaily() {
        // Returns an empty string until a daily time is stored.
        return getPrefs(mEid).getStringValue("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static void setCommonAdsLastUpdateTimeDaily(String time) {
        getPrefs(mEid).putString2("CommonAdsLastUpdateTimeFromEveryDay_1", time);
    }

    public static long getCommonAdsLastUpdateTime4Hours() {
        // Returns 0 when no 4-hour fetch time has been stored.
        return getPrefs(mEid).getLongValue2("CommonAdsLastUpdateTimeFromEvery4Hours", 0);
    }

    public static void setCommonAdsLastUpdateTime4Hours(long time) {
        getPrefs(mEid).putLongValue("CommonAdsLastUpdateTimeFromEvery4Hours", time);
    }

    /**
     * 当前公司logo
     */
    public static void setCurrentCompanyLogo(String url) {
        getPrefs(mEid).putString2("currentCompanyLogo", url);
    }

    public static String getCurrentCompanyLogo() {
        // When the company store has no logo, this falls back to
        // AccountHelper.getCurrentCompanyLogo. Otherwise the stored URL wins; saveNetworkPhotoUrl
        // also writes it.
        if (StringUtils2.isEmpty(getPrefs(mEid).getStringValue("currentCompanyLogo"))) {
            return AccountHelper.getCurrentCompanyLogo();
        }
        return getPrefs(mEid).getStringValue("currentCompanyLogo");
    }

    /**
     * 应用的更新时间(当前企业)
     */
    public static void setAppUpdateTime(long cfgUpdateTime) {
        getPrefs(mEid).putLongValue("appUpdateTime", cfgUpdateTime);
    }

    public static long getAppUpdateTime() {
        // Uses the plain long getter, unlike most time getters here, which pass an explicit
        // default.
        return getPrefs(mEid).getLongValue("appUpdateTime");
    }

    /**
     * 手机彩蛋入口
     */
    public static boolean isColorEggsActivityOpen() {
        return getPrefs(mEid).getBooleanValue2("isOpenColorEggsActivity", false);
    }

    public static void setColorEggsActivityOpen(boolean isOpen) {
        getPrefs(mEid).putBooleanValue("isOpenColorEggsActivity", isOpen);
    }

    public static boolean isWebViewRemoteDebugOpen() {
        return getPrefs(mEid).getBooleanValue2("OpenWebViewRemoteDebug", false);
    }

    public static void setWebViewRemoteDebugOpen(boolean isOpen) {
        getPrefs(mEid).putBooleanValue("OpenWebViewRemoteDebug", isOpen);
    }

    /**
     * 接口返回的置顶公众号id
     */
    public static String getForceTopPubAcc() {
        return getString("forceTopPubAcc");
    }

    // 如果接口返回的置顶公众号id和之前存下来的id不一致，则清除之前存的forceTopGroupId
    public static void setForceTopPubAcc(String value) {
        // An empty incoming id leaves forceTopGroupId untouched.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String old = getForceTopPubAcc();
        // Clears forceTopGroupId when no id was stored before or when the id changed. For example,
        // stored P1 with incoming P2 clears it, and incoming P1 keeps it. The new id itself is not
        // saved here.
        if (TextUtils.isEmpty(old) || !TextUtils.equals(old, value)) {
            getPrefs(mEid).putString2("forceTopGroupId", "");
        }
    }

    public static int getTeamOpenType() {
        // Defaults to 0 when the key is absent.
        return getPrefs(mEid).getIntValue("team_open_type", 0);
    }

    public static void setEditionType(String type) {
        getPrefs(mEid).putString2("edition_type", type);
    }

    public static String getEditionType() {
        return getPrefs(mEid).getStringValue("edition_type", "");
    }

    public static void setWorkBenchUnreadCount(boolean isShowCount) {
        getPrefs(mEid).putBooleanValue("sp_work_bench_unread_count", isShowCount);
    }

    public static void setWorkBenchHeadCase(String headCase) {
        getPrefs(mEid).putString2("work_bench_head_case", headCase);
    }

    /**
     * 负责人开启 内勤考勤是否需要 拍照 默认需要打开
     *
     * @param needTakePhotoForManagerCheckIn true 需要 false 不需要
     */
    public static void setManagerInnerCheckInTakePhoto(boolean needTakePhotoForManagerCheckIn) {
        getPrefs(mEid).putBooleanValue("getManagerOpenInnerCheckInNeedTakePhoto", needTakePhotoForManagerCheckIn);
    }

    public static boolean isManagerInnerCheckInTakePhoto() {
        return getPrefs(mEid).getBooleanValue2("getManagerOpenInnerCheckInNeedTakePhoto", true);
    }

    /**
     * 云知签提示
     */
    public static void setCheckinIntelligentSignTips(boolean isShow) {
        getPrefs(mEid).putBooleanValue("checkin_showIntelligentSignTips", isShow);
    }

    // 是否显示部门群组新手指引(新)
    public static boolean isDepartmentGroupHelpNewShown() {
        return getPrefs(mEid).getBooleanValue2(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    // 设置是否显示部门群组新手指引(新)
    public static void setDepartmentGroupHelpNewShown(boolean shown) {
        getPrefs(mEid).putBooleanValue(Me.get().id + "showDepartmentGroupHelp_new", shown);
    }

    // 是否开启部门群组
    public static boolean isNetWorkGroupOpen() {
        // Off unless setNetWorkGroupOpen stored true.
        return getPrefs(mEid).getBooleanValue2("OpenNetWorkGroup", false);
    }

    public static void setNetWorkGroupOpen(boolean open) {
        getPrefs(mEid).putBooleanValue("OpenNetWorkGroup", open);
    }

    //获取互动账号
    public static String getEmpAccount() {
        // Delegates to EmpSettings instead of the per-eid store, so the value does not follow
        // init.
        return EmpSettings.getInstance().getGroupClassifyId();
    }

    public static void setEmpAccount(String emp) {
        EmpSettings.getInstance().setGroupClassifyId(emp);
    }

    //保存接口返回的各项配置，缺省时使用默认值
    public static void initDefaults(JSONObject dynamic) throws Exception {
        // A null config leaves the store untouched. Otherwise every listed key is overwritten,
        // with the default used for any key the server omitted, so a value set earlier is replaced
        // once the server stops sending it.
        if (dynamic != null) {
            // With a null default, an absent V8_CRM_UserExtId is passed to putString2 as null,
            // unlike the other string keys, which all have non-null defaults.
            putStringDefault("V8_CRM_UserExtId", null, dynamic);
            // 是否点击邀请功能
            putStringDefault("invitation", "1", dynamic);
            // 是否点击该邀请待审批
            putStringDefault("isInviteApprove", "1", dynamic);
            // 通讯录风格：A：默认，B：强化网络组织
            putStringDefault("contactStyle", "A", dynamic);
            // 是否在入口处显示企业认证信息
            putStringDefault("enterVerified", "0", dynamic);
            putStringDefault("takeScreenshotEnable", "0", dynamic);
            // 是否在app列表中显示应用分类，1允许，0不允许
            putStringDefault("isShowAppCategory", "0", dynamic);
            // 是否在app列表中显示应用分组，1允许，0不允许
            putStringDefault("isAppShowMode", "0", dynamic);
            putStringDefault("appcenterType3", "0", dynamic);
            putStringDefault("appcenterType2", "0", dynamic);
            // app Tab的显示名
            putStringDefault("appTabName", "", dynamic);
            // 0不同时显示个人和群组，1同时显示个人和群组，2个人在上，群组在下
            putStringDefault("tribeAppType", "0", dynamic);
            // 工作圈tab 默认关闭
            putIntDefault("isShowColleagueTab", 0, dynamic);
            // 是否支持匿名发言 默认不支持
            putIntDefault("isShowAnonymousSpace", 0, dynamic);
            // 轻应用收起展示列数(当前默认是3)
            putIntDefault("lappControllNum", 3, dynamic);
            // 撤回持续时间30分钟
            putStringDefault("withdrawDuration", String.valueOf(30), dynamic);
            // 默认首次升级使用旧接口
            putIntDefault("upgradleType", 0, dynamic);
            // 是否开启小N机器人，默认关闭
            putIntDefault("isOpenRobot", 0, dynamic);
            // 名片夹功能，默认关闭
            putIntDefault("showCamcard", 0, dynamic);
            // 新版本推荐功能，默认关闭
            putIntDefault("me_recommendactivity", 0, dynamic);
            // 易签宝，默认关闭
            putIntDefault("hiddenTSQ", 0, dynamic);
            // 网络组织隐藏开关
            putStringDefault("secretOrg", "0", dynamic);
            // 新版引导页，0不显示，1显示（默认不传不显示）
            putStringDefault("isNewSplash", "0", dynamic);
            putStringDefault("OrganizationalStructureSort", "0", dynamic);
            // Writes the same incoming isNewSplash value again under isShowNewSplash, the key
            // getNewSplash reads.
            setNewSplash(dynamic.optString("isNewSplash", "0"));
            // 是否支持wps(1支持 0不支持)
            putStringDefault("isWPSFeature", "0", dynamic);
            //文件预览功能总开关
            putStringDefault("file_preview", "0", dynamic);
            //多语言翻译开关
            putStringDefault("multiLanguageEnable", "0", dynamic);
            //聊天中是否展示勋章，默认关闭
            putStringDefault("isShowMedal", "0", dynamic);
            //机构群，默认关闭
            putStringDefault("showDeptGroup", "0", dynamic);
            putStringDefault("livestreamEnabled", "0", dynamic);
            //添加公众号置顶开关
            setForceTopPubAcc(dynamic.optString("forceTopPubAcc"));
            putStringDefault("forceTopPubAcc", "", dynamic);

            putIntDefault("statusSetting", 0, dynamic);

            //地址本是否支持我的客户
            putIntDefault("addressCustomerEnabled", 0, dynamic);
            // 开启位置上报
            putIntDefault("isLocationReporting", 1, dynamic);
            // 是否开启实验室，默认为开启
            putIntDefault("cloudLab", 1, dynamic);
            // 价值观指引
            putIntDefault("company_value_guidance", 0, dynamic);
            // 是否开启trace日志自动上传至服务器
            putIntDefault("autoUploadLog", 0, dynamic);
            // 是否在进入app之后预先加载消息，不为1则为不预加载
            putIntDefault("prePullMsg", 0, dynamic);
            // 是否停用mars网络层代理 停用=1
            putIntDefault("useMars", 1, dynamic);
            //新个人可编辑状态设置默认控制开关
            putIntDefault("newStatusSetting", 0, dynamic);
            //拍照方式
            putIntDefault("takePhotoType", 1, dynamic);

            // 是否支持群组内消息搜索
            putIntDefault("isGroupSearch", 0, dynamic);
            // 手机号/分机号/座机号 显示样式
            putIntDefault("contactPhoneStyle", 0, dynamic);
            //新的@他人样式
            putIntDefault("newContactSelectedStyle", 0, dynamic);
            //是否有权限拨打隐藏的电话号码
            putStringDefault("allowHidePhoneUserCall", "0", dynamic);
            putIntDefault("userInfoMedalNewPosition", 0, dynamic);
            //直播共享屏幕入口
            putIntDefault("isLiveShareScreen", 0, dynamic);
            //文件预览功能
            putIntDefault("filePreview", 0, dynamic);
            //是否开启HR同步
            putIntDefault("isOpenHrSyncOver", 0, dynamic);

            //是否开启自动录音会议,默认不开启--> 0 1
            putIntDefault("autoRecordVoiceMeeting", 0, dynamic);
            // 是否试验室——考勤功能
            putIntDefault("attendancenew", 0, dynamic);
            // 是否开启(云知签删除签到记录权限)
            putIntDefault("enableDelSignRecord", 0, dynamic);
            //是否开启oss文件管理
            putIntDefault("isOpenElbs", 0, dynamic);
            //是否开启翻译功能 默认不开启
            putIntDefault("isTranslationEnable", 0, dynamic);
            // Keys come from MeetingCallManager constants, with 2 and 1 as the defaults when
            // absent.
            putIntDefault(MeetingCallManager.audioMeetingKey, 2, dynamic);
            putIntDefault(MeetingCallManager.liveMeetingKey, 1, dynamic);
            //h5 输入框 accept 配置
            putStringDefault("h5InputAccept", String.valueOf(WebDebugConfig.getDefaultCoreSetting()), dynamic);

            //新流程开关
            putIntDefault("isNewWorkflow", 0, dynamic);
            //消息列表置顶分开控制
            putIntDefault("msgListTypeNewest", 0, dynamic);
            //云之家助手 关键字
            putIntDefault("XiaoYunAssistantGroup", 0, dynamic);
            //快捷表情
            putIntDefault("quickExpr", 0, dynamic);
            //有无文件过期实验室，0无 1有
            putIntDefault("fileExpiredXuntong", 0, dynamic);
            //社区公众号ID
            putStringDefault("ttPubAccId", "", dynamic);
        }
    }

    private static void putStringDefault(String key, String defaultValue, JSONObject jsonObject) throws Exception {
        // optString turns a non-string JSON value into text, so a numeric 1 becomes "1" and checks
        // using "1".equals still match. The default applies only when the key is absent.
        String value = jsonObject.optString(key, defaultValue);
        putString(key, value);
    }

    private static void putIntDefault(String key, int defaultValue, JSONObject jsonObject) throws Exception {
        // optInt also accepts numeric strings and truncates decimals, so "3" and 3.7 both give 3.
        // A missing key, or a value that cannot be read as a number, gives defaultValue.
        int value = jsonObject.optInt(key, defaultValue);
        putInt(key, value);
    }

    public static boolean isAutoUploadLog() {
        // Only an int of exactly 1 turns this on; initDefaults stores 0 when the server omits the
        // key, so logs are not uploaded by default.
        return getInt("autoUploadLog") == 1;
    }

    /** Whether read marks queued by ReadMsgTaskQueue are sent to the server (remote flag "readMsgSync"). */
    public static boolean isReadMsgSyncEnabled() {
        return getInt("readMsgSync") == 1;
    }

    public static boolean isPrePullMsg() {
        return getInt("prePullMsg") == 1;
    }

    public static boolean isNewStatusSetting() {
        return getInt("newStatusSetting") == 1;
    }

    public static int getAttendanceNew() {
        return getInt("attendancenew");
    }

    public static int getEnableDelSignRecord() {
        return getInt("enableDelSignRecord");
    }

    public static int getNewWorkflowFlag() {
        return getInt("isNewWorkflow");
    }

    public static int getFileExpiredXuntong() {
        return getInt("fileExpiredXuntong");
    }

    public static HybridSpItem getHybridSpItem(String appId) {
        // The whole hybrid map is kept as one JSON string. A missing key reads as "{}", which
        // gives an empty map.
        String hybridSpStr = getPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
        HybridSP hybridSP = null;
        try {
            hybridSP = GsonProvider.getGsonSerializeNulls().fromJson(hybridSpStr, HybridSP.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }

        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }

        // The item added here goes only into the parsed copy, which is not written back. Changes
        // to the returned item persist only through putHybridSpItem.
        if (!hybridSP.mAppInfoMap.containsKey(appId)) {
            hybridSP.mAppInfoMap.put(appId, new HybridSpItem());
        }

        HybridSpItem item = hybridSP.mAppInfoMap.get(appId);

        // Covers an appId mapped to null in the JSON: containsKey is true for it, but get returns
        // null.
        return item == null ? new HybridSpItem() : item;
    }

    public static void putHybridSpItem(String appId, HybridSpItem item) {
        // This is a read-modify-write of the whole blob. The other apps' entries are kept as
        // parsed, and only appId's entry is replaced.
        String hybridSpStr = getPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
        HybridSP hybridSP = null;
        try {
            hybridSP = GsonProvider.getGsonSerializeNulls().fromJson(hybridSpStr, HybridSP.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }

        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }

        hybridSP.mAppInfoMap.put(appId, item);

        // Written back as JSON with the same Gson instance used to read it.
        getPrefs(mEid).putString2("hybrid_app_sp", GsonProvider.getGsonSerializeNulls().toJson(hybridSP));

    }

    public static boolean isNewContactSelectedStyle() {
        return getInt("newContactSelectedStyle") == 1;
    }

    public static void setErpFetchFromHomeTime(long time) {
        // A per-user timestamp separate from ErpFetchTimeStamp, which getErpFetchTime reads.
        getPrefs(mEid).putLongValue(Me.get().id + "FetchErpInfoFromHome", time);
    }

    /**
     * 设置ErpFetchTime
     */
    public static void setErpFetchTime(long time) {
        getPrefs(mEid).putLongValue(Me.get().id + "ErpFetchTimeStamp", time);
    }

    /**
     * 获取上次ErpFetchTime
     */
    public static long getErpFetchTime() {
        // Returns 0 when no fetch time has ever been stored for the current user.
        return getPrefs(mEid).getLongValue2(Me.get().id + "ErpFetchTimeStamp", 0);
    }

    public static void setAgreementCheckDate(String date) {
        getPrefs(mEid).putString2(Me.get().id + "setAgreementCheckDate", date);
    }

    public static boolean isAgreementCheckDate(String date) {
        // True only when date equals the value setAgreementCheckDate stored for the signed-in
        // user. Only one date is kept, so storing a new date stops the old one from matching.
        return TextUtils.equals(date, getPrefs(mEid).getStringValue(Me.get().id + "setAgreementCheckDate"));
    }

    public static void setMenuFileMd5(String md5) {
        getPrefs(mEid).putString2(Me.get().id + "MenuFileMd5V3", md5);
    }

    public static String getMenuFileMd5() {
        // Per-user MD5 string, read without a default.
        return getPrefs(mEid).getStringValue(Me.get().id + "MenuFileMd5V3");
    }

    public static long getHomeMenuFetchTime() {
        return getPrefs(mEid).getLongValue2(Me.get().id + "HomeMenuFetchTimeStamp", 0);
    }

    /**
     * 判断当前用户是否有权限拨打隐藏的电话号码
     */
    public static boolean isHidePhoneUserCall() {
        String value = getString("allowHidePhoneUserCall");
        // A missing or empty value gives false; after that only "1" grants the permission.
        // initDefaults stores "0" when the server omits the key.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value) ? true : false;
    }

    public static boolean isFilePreview() {
        // The explicit default of 0 makes a missing filePreview key read as off.
        return getIntWithDefault("filePreview", 0) == 1;
    }

    /**
     * 当前公司，自由职业进入者是否有云知签planId
     */
    public static void setCurrentCompanyHasNoSignGroup(boolean noSginGroup) {
        putBoolean("isCurrentCompanyHasNoSignGroup", noSginGroup);
    }

    public static boolean isCurrentCompanyHasNoSignGroup() {
        return getBoolean("isCurrentCompanyHasNoSignGroup");
    }

    public static boolean isOpenHrSyncOver() {
        return getIntWithDefault("isOpenHrSyncOver", 0) == 1;
    }

    public static boolean isCreateDefaultReminders() {
        // Uses the plain getter without a default, so an unset per-user flag reads as whatever
        // PrefsStore returns for a missing boolean.
        return getPrefs(mEid).getBooleanValue(Me.get().id + "CreateDefaultReminders");
    }

    public static void setCreateDefaultReminders(boolean isCreate) {
        getPrefs(mEid).putBooleanValue(Me.get().id + "CreateDefaultReminders", isCreate);
    }

    //上次签到成功时间
    public static long getLastSignInSuccessTime() {
        return getPrefs(mEid).getLongValue2(Me.get().id + "LastSignInSuccessTime", 0);
    }

    public static void setLastSignInSuccessTime(long time) {
        getPrefs(mEid).putLongValue(Me.get().id + "LastSignInSuccessTime", time);
    }

    //上次签到成功的签到配置版本号
    public static String getLastSignConfigVersion() {
        return getPrefs(mEid).getStringValue(Me.get().id + "LastSignConfigVersion", "");
    }

    public static void setLastSignConfigVersion(String lastSignConfigVersion) {
        getPrefs(mEid).putString2(Me.get().id + "LastSignConfigVersion", lastSignConfigVersion);
    }


    //签到间隔
    public static long getUserSignInInterval() {
        return getPrefs(mEid).getLongValue2(Me.get().id + "UserSignInInterval", 0);
    }

    public static void setUserSignInInterval(long time) {
        getPrefs(mEid).putLongValue(Me.get().id + "UserSignInInterval", time);
    }

    public static int getSignOutSearchRadius() {
        // Per-user radius. A stored value of 0 or less falls back to 500: stored -1 or 0 gives
        // 500, while stored 300 gives 300.
        int radius = getPrefs(mEid).getIntValue(Me.get().id + "signOutSearchRadius");
        if (radius <= 0) {
            radius = 500;
        }
        return radius;
    }

    public static void setSignOutSearchRadius(int radiusInt) {
        getPrefs(mEid).putIntValue(Me.get().id + "signOutSearchRadius", radiusInt);
    }

    //是否开启翻译功能 默认不开启
    public static boolean isTranslationEnable() {
        return getIntWithDefault("isTranslationEnable", 0) == 1;
    }

    // 构架版本
    public static String getFellowCacheEtag() {
        return getString("fellowCacheEtag");
    }

    public static void setFellowCacheEtag(String value) {
        putString("fellowCacheEtag", value);
    }

    // 水印配置功能
    public static void setWatermarkCheckTime(long value) {
        getPrefs(mEid).putLongValue("setWatermarkCheckTime", value);
    }

    public static boolean isWatermarkCheckDue() {
        long checkTime = getPrefs(mEid).getLongValue("setWatermarkCheckTime");
        // A check is due once at least 4 hours have passed: 60 * 1000 * 60 * 4 = 14,400,000 ms. If
        // the getter returns 0 for an unset time, the check is always due.
        return (System.currentTimeMillis() - checkTime) >= 60 * 1000 * 60 * 4;
    }

    //是否设置自定义水印
    public static void setCustomWatermark(Boolean value) {
        getPrefs(mEid).putBooleanValue("isCustomWatermark", value);
    }

    public static Boolean isCustomWatermark() {
        return getPrefs(mEid).getBooleanValue2("isCustomWatermark", false);
    }

    // 设置第一行水印
    public static void setFirstWatermark(String firstWatermark) {
        getPrefs(mEid).putString2("firstWatermark", firstWatermark);
    }

    public static String getFirstWatermark() {
        return getPrefs(mEid).getStringValue("firstWatermark", "");
    }

    // 设置第二行水印
    public static void setSecondWatermark(String secondWatermark) {
        getPrefs(mEid).putString2("secondWatermark", secondWatermark);
    }

    public static String getSecondWatermark() {
        return getPrefs(mEid).getStringValue("secondWatermark", "");
    }

    //特殊群 云之家开发助手群
    public static String getTtPubAccId() {
        return getPrefs(mEid).getStringValue("ttPubAccId", "");
    }

    public static boolean isXiaoYunAssistantGroup() {
        return getIntWithDefault("XiaoYunAssistantGroup", 0) == 1;
    }

    // 去掉不支持的功能入口
    public static boolean isFeatureBlocked() {
        // Blocks features whenever AppPrefs.isOnlineServer(null) reports false.
        return !AppPrefs.isOnlineServer(null);
    }

    public static boolean isSpecialAttentionEnabled() {
        // On when the remote feature config enables specialAttention, and always on for the test
        // server whatever the config says.
        return FeatureConfigsManager.getInstance().getBoolean("specialAttention",
            false) || AppPrefs.isServerTypeTest();
    }

    // The same settings as the accessors above, under the names other screens call them by.

    public static boolean isFlagEnabled(String key) {
        // The aliases below keep no keys of their own: each reads or writes the key of the
        // accessor it calls, so renaming a key above changes every alias with it.
        return getBoolean(key);
    }

    public static void setFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * These four string getters and the two int getters that follow differ only in name; each
     * returns the raw stored value through getString or getInt.
     */
    public static String getValue(String key) {
        return getString(key);
    }

    public static String getPrefValue(String key) {
        return getString(key);
    }

    public static String getStringPref(String key) {
        return getString(key);
    }

    public static String getStoredJson(String key) {
        return getString(key);
    }

    public static int getIntFromPrefs(String key) {
        return getInt(key);
    }

    public static int getConfigInt(String key) {
        return getInt(key);
    }

    public static long getTime(String key) {
        return getLong(key);
    }

    public static void saveTeamParams(JSONObject params) throws Exception {
        // Both save methods run the full initDefaults, so either call overwrites every config key
        // with the server value or its default.
        initDefaults(params);
    }

    public static void saveColleagueParams(JSONObject params) throws Exception {
        initDefaults(params);
    }

    public static boolean isAgreementAccepted(String date) {
        // All agreement aliases work on the single per-user date used by isAgreementCheckDate.
        return isAgreementCheckDate(date);
    }

    public static boolean hasAgreedOn(String date) {
        return isAgreementCheckDate(date);
    }

    public static void setAgreementAccepted(String date) {
        setAgreementCheckDate(date);
    }

    public static void setAgreedOn(String date) {
        setAgreementCheckDate(date);
    }

    public static void setProtocolAgreeTime(String date) {
        setAgreementCheckDate(date);
    }

    /**
     * The sign-in aliases map to the per-user keys above, so they follow whoever is signed in.
     */
    public static String getSignCfgVersion() {
        return getLastSignConfigVersion();
    }

    public static void setSignCfgVersion(String version) {
        setLastSignConfigVersion(version);
    }

    public static long getSignInterval() {
        return getUserSignInInterval();
    }

    public static void setSignInInterval(long interval) {
        setUserSignInInterval(interval);
    }

    public static long getLastSignTime() {
        return getLastSignInSuccessTime();
    }

    public static void setLastSignTime(long time) {
        setLastSignInSuccessTime(time);
    }

    public static void setExtraRange(int range) {
        // Stores the per-user radius; getSignOutSearchRadius still returns 500 for any stored
        // value of 0 or less.
        setSignOutSearchRadius(range);
    }

    public static void setAdminFlag(boolean isManager) {
        // setAdminFlag and setAppAuthority both write isAppManager. Neither changes isAdmin, which
        // reads the user model instead.
        setAppManager(isManager);
    }

    public static void setAppAuthority(boolean isManager) {
        setAppManager(isManager);
    }

    public static boolean isAttentionMarkEnabled() {
        return isSpecialAttentionEnabled();
    }

    public static boolean isTranslateEnabled() {
        return isTranslationEnable();
    }

    public static boolean isXiaoYunZhuLiEnabled() {
        return isXiaoYunAssistantGroup();
    }

    /**
     * These three aliases read the same newContactSelectedStyle int, so they cannot be switched on
     * or off separately.
     */
    public static boolean isNewSelectStyle() {
        return isNewContactSelectedStyle();
    }

    public static boolean useNewSelectBottom() {
        return isNewContactSelectedStyle();
    }

    public static boolean isNewPersonSelectEnabled() {
        return isNewContactSelectedStyle();
    }

    public static boolean isQuickExprEnabled() {
        // initDefaults stores 0 when the server omits quickExpr, so quick expressions stay off
        // unless the server sends 1.
        return getInt("quickExpr") == 1;
    }

    /** Voice-to-text, switched by setVoiceTransfer. */
    public static boolean isVoiceRecognizeEnabled() {
        return AppPrefs.getInstance().getBoolean("voice_transfer");
    }

    public static boolean isVoiceRecognitionEnabled() {
        return isVoiceRecognizeEnabled();
    }

    public static void setShowDragSortTip(boolean show) {
        // Writes the per-user setShowDeptCanDrogTip flag that isShowDeptCanDragTip reads.
        setShowDeptCanDragTip(show);
    }

    public static void saveNetworkPhotoUrl(String url) {
        setCurrentCompanyLogo(url);
    }

    public static void update(String groupId) {
        // Behaves like setTodoNoticeParent, so an empty groupId is ignored.
        setTodoNoticeParent(groupId);
    }

    public static String getAdShownDate() {
        // The two ad-date aliases share the daily ads key, and the two ad-time aliases below share
        // the 4-hour key.
        return getCommonAdsLastUpdateTimeDaily();
    }

    public static void setLastBirthdayAdDate(String date) {
        setCommonAdsLastUpdateTimeDaily(date);
    }

    public static long getAdShownTime() {
        return getCommonAdsLastUpdateTime4Hours();
    }

    public static void setLastAdFetchTime(long time) {
        setCommonAdsLastUpdateTime4Hours(time);
    }

    public static void setErpUpdateTime(long time) {
        // Writes the per-user ErpFetchTimeStamp key that getErpFetchTime reads, not
        // FetchErpInfoFromHome.
        setErpFetchTime(time);
    }

    public static void setRoleUpdateTime(long time) {
        // A company-level long rather than a per-user one.
        putLong("role_update_time", time);
    }

    public static String getNetworkVersion() {
        return getString("network_version");
    }

    public static void setNetworkVersion(String version) {
        putString("network_version", version);
    }

    public static long getErpStatusUpdateTime() {
        return getLong("erp_status");
    }

    public static long getIconConfigUpdateTime() {
        return getLong("icon_config");
    }

    public static long getAppConfigSyncTime() {
        return getLong("app_config_sync_time");
    }

    public static void setAppConfigSyncTime(long time) {
        putLong("app_config_sync_time", time);
    }

    public static boolean isGroupCountEmpty() {
        // Per-user flag read with the plain getter, so an unset value is PrefsStore's default for
        // a missing boolean.
        return getBoolean(Me.get().id + "group_count_empty");
    }

    public static void setGroupCountEmpty(boolean empty) {
        putBoolean(Me.get().id + "group_count_empty", empty);
    }

    public static boolean isShowInnerPhotoHint() {
        // Defaults to true, so the hint shows until setShowInnerPhotoHint stores false.
        return getBooleanWithDefault(Me.get().id + "show_inner_photo_hint", true);
    }

    public static void setShowInnerPhotoHint(boolean show) {
        putBoolean(Me.get().id + "show_inner_photo_hint", show);
    }

    public static void setIntelligentSignPending(boolean pending) {
        // Per-user flag written through putBoolean, with the signed-in user's id as the key
        // prefix.
        putBoolean(Me.get().id + "intelligent_sign_pending", pending);
    }

    public static void setEditModeEntered(boolean entered) {
        putBoolean(Me.get().id + "org_edit_mode_entered", entered);
    }

    public static void setShowSettingNameTip(boolean show) {
        putBoolean(Me.get().id + "show_setting_name_tip", show);
    }

    public static void setShowBossManagerTip(boolean show) {
        putBoolean(Me.get().id + "show_boss_manager_tip", show);
    }

    public static void setShowDeptEditTip(boolean show) {
        putBoolean(Me.get().id + "show_dept_edit_tip", show);
    }

    public static int getFileExpireHours() {
        // The int keys from here on are not among those initDefaults writes. Until something
        // stores them, they read as PrefsStore's default for a missing int.
        return getInt("fileExpireHours");
    }

    public static int getAdminMode() {
        return getInt("adminMode");
    }

    public static int getAdminType() {
        return getInt("adminType");
    }

    public static boolean isMsgAssistEnabled() {
        // Each of these flags is on only for a stored value of exactly 1; a stored 0 or 2 reads as
        // off.
        return getInt("msgAssist") == 1;
    }

    public static boolean isUserInfoRestricted() {
        return getInt("userInfoRestricted") == 1;
    }

    public static boolean isWorkStatusEnabled() {
        return getInt("workStatus") == 1;
    }

    public static boolean isDetailBottomEnabled() {
        return getInt("detailBottom") == 1;
    }

    public static boolean isTaskQueueEnabled() {
        return getInt("taskQueue") == 1;
    }

    public static boolean needsTaskRecovery() {
        return getInt("taskRecovery") == 1;
    }

    public static boolean isOrgSelectAllEnabled() {
        return getInt("orgSelectAll") == 1;
    }

    public static boolean isDeptSortEnabled() {
        return getInt("deptSort") == 1;
    }

    public static boolean isDeptSearchEnabled() {
        return getInt("deptSearch") == 1;
    }

    public static boolean isDeptSettingEnabled() {
        return getInt("deptSetting") == 1;
    }

    public static boolean isHierarchyEnabled() {
        return getInt("hierarchy") == 1;
    }

    public static boolean isTabShowEnabled() {
        return getInt("tabShow") == 1;
    }

    public static boolean isDefaultEmptyEnabled() {
        // defaultEmpty follows the same exactly-1 rule as the flags above.
        return getInt("defaultEmpty") == 1;
    }
}
