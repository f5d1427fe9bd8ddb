/*
 * Stores settings in a private SharedPreferences file named "EMP_SHELL_SP_KEY_" plus Me.get().id,
 * which gives each user id its own file. Most keys are a base name with a customer suffix
 * appended. The named getters and setters take that suffix from EmpAccountManager's latest
 * customer number, while the *ForCust methods receive it as an argument. The file name and the
 * suffix are recomputed on every access, so changing the current user or calling setLatestCustNo
 * redirects reads and writes without rebuilding this singleton. clearCustPrefs removes one
 * customer's copies of the names in prefKeys, and clear empties the current user's whole file.
 */
package com.dornemex.emp.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.AppContext;

public class EmpSettings {
    /**
     * Created by the first getInstance call; it is public and not final.
     */
    public static EmpSettings instance = null;
    /**
     * Base names that clearCustPrefs removes for a customer. Keys written elsewhere, such as
     * "eid", "account", "waterMarkEnable", "message_read_time" or "groupClassifyId", are not in
     * this list and are left in place.
     */
    private static final String[] prefKeys = new String[]{"security", "cust3gNo", "customerName", "userName",
            "password", "curInstanceName", "curResolvedUserName", "autoLogin", "ssoMode", "invitation",
            "contactStyle", "fileShareEnable", "wifiautoenable", "freeCallEnable", "isInviteApprove", "isIntergrationMode", "isDefaultHidePhone", "todoMsgLastUpdateTime"};
    private Context context;

    public static EmpSettings getInstance() {
        if (instance == null) {
            instance = new EmpSettings();
        }

        return instance;
    }

    private EmpSettings() {
        // All preference files are opened through this application context.
        this.context = AppContext.getInstance().getApplicationContext();
    }

    public boolean putIntForCust(String cust, String key, int value) {
        // The stored key is the base name followed by cust, so key "autoLogin" with cust "123" is
        // stored as "autoLogin123"; the method returns commit's result.
        if (getEditor().putInt(key + cust, value).commit()) {
            return true;
        }

        return false;
    }

    public boolean putBooleanForCust(String cust, String key, boolean value) {
        if (getEditor().putBoolean(key + cust, value).commit()) {
            return true;
        }

        return false;
    }

    public boolean putStringForCust(String cust, String key, String value) {
        if (getEditor().putString(key + cust, value).commit()) {
            return true;
        }

        return false;
    }

    public boolean putLongForCust(String cust, String key, long value) {
        if (getEditor().putLong(key + cust, value).commit()) {
            return true;
        }

        return false;
    }

    public String getStringForCust(String cust, String key) {
        // Opens the current user's file on each call; a missing key returns "".
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getString(key + cust, "");
    }

    public boolean getBooleanForCust(String cust, String key, boolean defaultValue) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getBoolean(key + cust, defaultValue);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        // An empty cust leaves the key unchanged, so the caller must pass the full key, as
        // isDefaultEmptyView does with its suffix already attached.
        return getBooleanForCust("", key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanWithDefault(key, defaultValue);
    }

    /**
     * Differs from the two-argument overload only by taking cust first; that form reads the key as
     * given.
     */
    public boolean getBoolean(String cust, String key, boolean defaultValue) {
        return getBooleanForCust(cust, key, defaultValue);
    }

    public boolean putBoolean(String cust, String key, boolean value) {
        return putBooleanForCust(cust, key, value);
    }

    public String getString(String cust, String key) {
        return getStringForCust(cust, key);
    }

    public boolean putString(String cust, String key, String value) {
        return putStringForCust(cust, key, value);
    }

    public boolean putInt(String cust, String key, int value) {
        return putIntForCust(cust, key, value);
    }

    public void clearCustPrefs(String cust) {
        // A single editor collects every removal, so all of them are applied by the one commit
        // below.
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        for (String key : prefKeys) {
            // The suffix is appended the same way the key helpers build keys, so passing the
            // current latest customer number clears that customer's values.
            editor.remove(key + cust);
        }

        editor.commit();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public void clear() {
        // Clears only the current user's file; EmpAccountManager's file is untouched.
        getEditor().clear().commit();
    }

    public boolean isAutoLogin() {
        // Reads true when the value was never stored.
        return getPrefs().getBoolean(autoLoginKey(), true);
    }

    public int getSecurity() {
        // Reads 0 when unset.
        return getPrefs().getInt(securityKey(), 0);
    }

    public void setSecurity(int security) {
        getEditor().putInt(securityKey(), security).commit();
    }

    public void setCustomerName(String customerName) {
        getEditor().putString(customerNameKey(), customerName).commit();
    }

    public void setEid(String eid) {
        // Uses the same suffix scheme as the key helpers, but builds the key inline.
        getEditor().putString("eid" + getCustNoSuffix(), eid).commit();
    }

    public void setAccount(String account) {
        getEditor().putString("account" + getCustNoSuffix(), account).commit();
    }

    public void setCustomerId(String customerId) {
        getEditor().putString("customerId" + getCustNoSuffix(), customerId).commit();
    }

    public void setCustomerType(String customerType) {
        getEditor().putString("customerType" + getCustNoSuffix(), customerType).commit();
    }

    public String getPassword() {
        return getPrefs().getString(passwordKey(), "");
    }

    public void setPassword(String password) {
        getEditor().putString(passwordKey(), password).commit();
    }

    public String getUserName() {
        return getPrefs().getString(userNameKey(), "");
    }

    public void setUserName(String userName) {
        getEditor().putString(userNameKey(), userName).commit();
    }

    /** The time up to which the server reported this account's messages read. */
    public String getMessageReadTime() {
        // The suffix is the stored cust3gNo value rather than the latest customer number. For
        // example, a stored cust3gNo of "88" gives the key "message_read_time88", and an unset one
        // gives the bare "message_read_time".
        return getString(getCust3gNo(), "message_read_time");
    }

    public void setMessageReadTime(String time) {
        putString(getCust3gNo(), "message_read_time", time);
    }

    public String getCust3gNo() {
        // The key itself carries the latest customer number, so this returns whatever was stored
        // for that customer and may differ from the number.
        return getPrefs().getString(cust3gNoKey(), "");
    }

    public void setCust3gNo(String cust3gNo) {
        getEditor().putString(cust3gNoKey(), cust3gNo).commit();
    }

    public String getInvitation() {
        // Reads "0" when never stored.
        return getPrefs().getString(invitationKey(), "0");
    }

    public void setInvitation(String invitation) {
        getEditor().putString(invitationKey(), invitation).commit();
    }

    public void setWifiAutoEnable(String wifiEnable) {
        getEditor().putString(wifiAutoEnableKey(), wifiEnable).commit();
    }

    public void setDefaultHidePhone(String defaultHidePhone) {
        getEditor().putString(defaultHidePhoneKey(), defaultHidePhone).commit();
    }

    public String getIsInviteApprove() {
        // Reads "1" rather than "0" when never stored.
        return getPrefs().getString(isInviteApproveKey(), "1");
    }

    public void setIsInviteApprove(String isInviteApprove) {
        getEditor().putString(isInviteApproveKey(), isInviteApprove).commit();
    }

    public String getIntegrationMode() {
        return getPrefs().getString(integrationModeKey(), "0");
    }

    public void setIntegrationMode(String integrationMode) {
        getEditor().putString(integrationModeKey(), integrationMode).commit();
    }

    public String getCurInstanceName() {
        return getPrefs().getString(curInstanceNameKey(), "");
    }

    public void setCurInstanceName(String curInstanceName) {
        getEditor().putString(curInstanceNameKey(), curInstanceName).commit();
    }

    public void setContactStyle(String v) {
        getEditor().putString(contactStyleKey(), v).commit();
    }


    public String getFreeCallEnable() {
        return getPrefs().getString(freeCallEnableKey(), "0");
    }

    public void setFreeCallEnable(String freeCallEnable) {
        getEditor().putString(freeCallEnableKey(), freeCallEnable).commit();
    }

    public void setGroupTalk(String gTalk) {
        getEditor().putString(groupTalkKey(), gTalk).commit();
    }

    /** Whether lists of this customer show the default empty view. */
    public boolean isDefaultEmptyView() {
        // The two-argument getBoolean adds no suffix, so the suffix is attached here.
        return getBoolean("defaultEmptyView" + getCustNoSuffix(), false);
    }

    public String getSnsStatus() {
        return getPrefs().getString("snsStatus" + getCustNoSuffix(), "0");
    }

    public String getAppLastUpdateTime() {
        return getPrefs().getString(appLastUpdateTimeKey(), "");
    }

    public void setAppLastUpdateTime(String appLastUpdateTime) {
        getEditor().putString(appLastUpdateTimeKey(), appLastUpdateTime).commit();
    }

    public void setLastCustAllListUpdateTime(long appLastCustAllListUpdateTime) {
        getEditor().putLong(getLastCustAllListUpdateTimeKey(), appLastCustAllListUpdateTime).commit();
    }

    public long getLastCustAllListUpdateTime() {
        // Reads 0 when never stored.
        return getPrefs().getLong(getLastCustAllListUpdateTimeKey(), 0);
    }

    /**
     * Public so callers can build the same key, for example to pass it to removeKey.
     */
    public String getLastCustAllListUpdateTimeKey() {
        return "appLastCustAllListUpdateTime" + getCustNoSuffix();
    }

    public String getMsgUnreadLastUpdateTime() {
        return getPrefs().getString(msgUnreadLastUpdateTimeKey(), "");
    }

    public void setMsgUnreadLastUpdateTime(String appLastUpdateTime) {
        getEditor().putString(msgUnreadLastUpdateTimeKey(), appLastUpdateTime).commit();
    }

    public String getCurResolvedUserName() {
        return getPrefs().getString(curResolvedUserNameKey(), "");
    }

    public void setCurResolvedUserName(String curResolvedUserName) {
        getEditor().putString(curResolvedUserNameKey(), curResolvedUserName).commit();
    }

    private String getPrefsName() {
        // Me.get() is evaluated on every call, so reads follow whichever user id it reports at
        // that moment; values stored under an earlier id stay in that id's file.
        return "EMP_SHELL_SP_KEY_" + Me.get().id;
    }

    private String getCustNoSuffix() {
        // If no latest customer number is stored this is empty, and every suffixed key then equals
        // its bare base name.
        return EmpAccountManager.getInstance().getLatestCustNo();
    }

    public void removeKey(String key) {
        // No suffix is added, so callers must pass the complete stored key.
        getEditor().remove(key).commit();
    }

    private String autoLoginKey() {
        return "autoLogin" + getCustNoSuffix();
    }

    private String invitationKey() {
        return "invitation" + getCustNoSuffix();
    }

    private String wifiAutoEnableKey() {
        return "wifiautoenable" + getCustNoSuffix();
    }

    private String isInviteApproveKey() {
        return "isInviteApprove" + getCustNoSuffix();
    }

    private String integrationModeKey() {
        // The base-name spelling matches the entry in prefKeys, so clearCustPrefs removes this
        // key.
        return "isIntergrationMode" + getCustNoSuffix();
    }

    private String defaultHidePhoneKey() {
        return "isDefaultHidePhone" + getCustNoSuffix();
    }

    private String securityKey() {
        return "security" + getCustNoSuffix();
    }

    public String cust3gNoKey() {
        return "cust3gNo" + getCustNoSuffix();
    }

    private String customerNameKey() {
        return "customerName" + getCustNoSuffix();
    }

    private String userNameKey() {
        return "userName" + getCustNoSuffix();
    }

    private String passwordKey() {
        return "password" + getCustNoSuffix();
    }

    private String curInstanceNameKey() {
        return "curInstanceName" + getCustNoSuffix();
    }

    private String curResolvedUserNameKey() {
        return "curResolvedUserName" + getCustNoSuffix();
    }

    private String contactStyleKey() {
        return "contactStyle" + getCustNoSuffix();
    }

    private String freeCallEnableKey() {
        return "freeCallEnable" + getCustNoSuffix();
    }

    private String groupTalkKey() {
        return "groupTalk" + getCustNoSuffix();
    }

    private String appLastUpdateTimeKey() {
        return "appLastUpdateTime" + getCustNoSuffix();
    }

    private String msgUnreadLastUpdateTimeKey() {
        return "msgUnreadLastUpdateTime" + getCustNoSuffix();
    }

    public void setCustAuthEnable(String customerAuthEnable) {
        getEditor().putString(custAuthEnableKey(), customerAuthEnable).commit();
    }

    private String custAuthEnableKey() {
        return "custAuthEnable" + getCustNoSuffix();
    }

    public void setEnterVerified(String enterVerified) {
        getEditor().putString(enterVerifiedKey(), enterVerified).commit();
    }

    public boolean isEnterVerified() {
        // Only an exact "1" counts as true; any other stored value, or none at all, reads as
        // false.
        return getPrefs().getString(enterVerifiedKey(), "0").equals("1");
    }

    private String enterVerifiedKey() {
        return "enterVerified" + getCustNoSuffix();
    }

    public void setWaterMarkEnable(String waterMarkEnable) {
        getEditor().putString(waterMarkEnableKey(), waterMarkEnable).commit();
    }

    public boolean isWaterMarkEnable() {
        return getPrefs().getString(waterMarkEnableKey(), "0").equals("1");
    }

    private String waterMarkEnableKey() {
        return "waterMarkEnable" + getCustNoSuffix();
    }

    public void setGroupClassifyId(String groupclassifyId) {
        // A null or empty id is ignored, which keeps the previously stored value.
        if (!TextUtils.isEmpty(groupclassifyId)) {
            // This key has no customer suffix, so all customers of the current user share it.
            getEditor().putString("groupClassifyId", groupclassifyId).commit();
        }
    }

    public String getGroupClassifyId() {
        // Reads "0" when never set.
        return getPrefs().getString("groupClassifyId", "0");
    }

}
