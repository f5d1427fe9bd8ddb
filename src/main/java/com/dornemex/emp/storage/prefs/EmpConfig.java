/*
 * Holds EMP client configuration and session values in a lazily created singleton; most of them
 * are plain fields with getters and setters and live only in memory. The cust number, integration
 * mode, instance name, resolved user name, free-call flag and security getters read from
 * EmpSettings when their field is empty or zero, and keep what they read. load reads AppClientID
 * and open_endpoint from the manifest meta-data, then creates a per-client data directory under
 * StoragePaths.rootDir. Several methods only forward to others under different names.
 */
package com.dornemex.emp.storage.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.StoragePaths;
import com.galvonex.common.AppContext;

import java.io.File;

@Deprecated
public class EmpConfig {
    public static EmpConfig instance = null;
    // EMP配置
    private int security;
    private String userName;
    /**
     * Filled by loadAppInfo from the AppClientID meta-data; load uses it as the name of the data
     * subdirectory.
     */
    private String appClientId;
    private String cust3gNo;
    public String invitation;
    public String isInviteApprove;
    private String integrationMode;
    private String curInstanceName;
    private String curResolvedUserName;
    public String contactStyle;
    private String freeCallEnable;
    /**
     * Stays -1 until setAccountType is called.
     */
    private int accountType = -1;
    //openserver
    private String appKey;
    private String openId;
    private String openEndpoint;
    private String oId;
    private String open_bizId;
    private String orgId;
    private String open_photoUrl;
    private String open_gender;
    private String open_companyName;
    private String custId;
    private String corpName;
    //登录会话
    private String currentEid;
    private String lastEid;
    private String name;
    private String wbUserId;
    private String extraData;
    public String department;
    private String customerType;
    //EMP运行时参数,非SP参数
    private String endpoint;
    /**
     * Set only by load, as rootDir + File.separator + appClientId; null before load succeeds.
     */
    private String dataDir;
    public String pushToken;
    /**
     * Starts as the application context; withContext replaces it, which changes the package
     * manager that loadAppInfo queries.
     */
    private Context context;

    private EmpConfig() {
        context = AppContext.getInstance().getApplicationContext();
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int userType) {
        this.accountType = userType;
    }

    public void setPushToken(String pToken) {
        pushToken = pToken;
    }

    public String getCust3gNo() {
        // An empty field, including one set to "" through setCust3gNo, is refilled from
        // EmpSettings on the next call, so clearing it here does not last.
        if (!StringUtils2.isEmpty(cust3gNo)) {
            return cust3gNo;
        }
        // EmpSettings looks this up under "cust3gNo" plus EmpAccountManager's latest cust number,
        // not under this field's value.
        cust3gNo = EmpSettings.getInstance().getCust3gNo();
        return cust3gNo;
    }

    public void setCust3gNo(String cust3gNo) {
        this.cust3gNo = cust3gNo;
    }


    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getIntegrationMode() {
        if (!StringUtils2.isEmpty(integrationMode)) {
            return integrationMode;
        }
        // EmpSettings gives "0" when nothing is stored, and "0" is non-empty, so after the first
        // read this stays cached until setIntegrationMode replaces it.
        integrationMode = EmpSettings.getInstance().getIntegrationMode();
        return integrationMode;
    }

    public void setIntegrationMode(String integrationMode) {
        this.integrationMode = integrationMode;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getObjectId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public String getOpenBizId() {
        return open_bizId;
    }

    public void setOpenBizId(String open_bizId) {
        this.open_bizId = open_bizId;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setUserName(String openName) {
        this.userName = openName;
    }

    public String getUserName() {
        return userName;
    }

    public String getOpenPhotoUrl() {
        return open_photoUrl;
    }

    public void setOpenPhotoUrl(String photoUrl) {
        this.open_photoUrl = photoUrl;
    }

    public String getOpenGender() {
        return open_gender;
    }

    public void setOpenGender(String gender) {
        this.open_gender = gender;
    }

    public String getOpenCompanyName() {
        return open_companyName;
    }

    public void setOpenCompanyName(String companyName) {
        this.open_companyName = companyName;
    }

    public String getCurResolvedUserName() {
        if (!StringUtils2.isEmpty(curResolvedUserName)) {
            return curResolvedUserName;
        }

        // EmpSettings returns "" when nothing is stored, so this getter keeps querying preferences
        // on each call until a non-empty name is found.
        curResolvedUserName = EmpSettings.getInstance().getCurResolvedUserName();
        return curResolvedUserName;
    }

    public String getCurInstanceName() {
        if (!StringUtils2.isEmpty(curInstanceName)) {
            return curInstanceName;
        }

        curInstanceName = EmpSettings.getInstance().getCurInstanceName();
        return curInstanceName;
    }

    public void setContactStyle(String v) {
        this.contactStyle = v;
    }

    public String getFreeCallEnable() {
        if (!StringUtils2.isEmpty(freeCallEnable)) {
            return freeCallEnable;
        }

        // As with integration mode, the "0" default is non-empty and gets cached, so later changes
        // in EmpSettings are not seen here.
        freeCallEnable = EmpSettings.getInstance().getFreeCallEnable();
        return freeCallEnable;
    }

    public void setFreeCallEnable(String freeCallEnable) {
        this.freeCallEnable = freeCallEnable;
    }

    /** Replaces the stored session token; "" clears it. */
    public void setToken(String token) {
        com.melvenix.android.data.prefs.AccountHelper.saveToken(token, com.melvenix.android.data.prefs.AccountHelper.getTokenSecret());
    }

    public String getEmpAdminFlag() {
        // Reads "empAdminFlag" followed by the cust number from EmpSettings' file; "" when absent.
        return EmpSettings.getInstance().getString(getCust(), "empAdminFlag");
    }


    public static EmpConfig getInstance() {
        // Lazy creation on first use; the same instance is returned afterwards.
        if (instance == null) {
            instance = new EmpConfig();
        }

        return instance;
    }

    public static EmpConfig instance() {
        return getInstance();
    }

    /**
     * The account's key: EmpSettings stores each account's values under key + this cust number.
     */
    public String getAccountId() {
        return getCust3gNo();
    }

    public String getCust() {
        return getCust3gNo();
    }

    /** The network (company) the account is in: its cust 3g number. */
    public String getNetworkId() {
        return getCust3gNo();
    }

    public void setCust(String cust) {
        setCust3gNo(cust);
    }

    public String getFreeCallSwitch() {
        return getFreeCallEnable();
    }

    public String getCurrentEid() {
        return currentEid;
    }

    public void setCurrentEid(String eid) {
        this.currentEid = eid;
    }

    public String getLastEid() {
        return lastEid;
    }

    public void setLastEid(String eid) {
        this.lastEid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWbUserId() {
        return wbUserId;
    }

    public void setWbUserId(String wbUserId) {
        this.wbUserId = wbUserId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getAccount() {
        return getAccountId();
    }

    public String getCustomerId() {
        return getCustId();
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getCompanyName() {
        return getOpenCompanyName();
    }

    public String getProfileImageUrl() {
        return getOpenPhotoUrl();
    }

    public EmpConfig withContext(Context context) {
        // Returns this for chaining; a later load then resolves the package through the new
        // context.
        this.context = context;
        return this;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public boolean load() {
        // If the package is not found, load returns false before dataDir is set or any directory
        // is made.
        if (!loadAppInfo())
            return false;

        // With AppClientID 1001 this is rootDir + "/1001"; a missing AppClientID becomes the text
        // "null" through String.valueOf and names the directory that way.
        dataDir = getBasePath() + File.separator + appClientId;
        File dir = new File(dataDir);
        // The result of mkdirs is not checked, so a true return only means the meta-data was read.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return true;
    }

    public String getBasePath() {
        return "" + StoragePaths.rootDir;
    }

    private boolean loadAppInfo() {
        try {
            //获取 applicationInfo 中的metaData
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            // Bundle.get rather than getString lets a numeric AppClientID, which manifest
            // meta-data stores as an Integer, still become text.
            setAppClientId(String.valueOf(appInfo.metaData.get("AppClientID")));

            // The single open_endpoint value fills both endpoint and openEndpoint.
            setEndpoint(appInfo.metaData.getString("open_endpoint"));
            setOpenEndpoint(appInfo.metaData.getString("open_endpoint"));
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setOpenEndpoint(String openEndpoint) {
        this.openEndpoint = openEndpoint;
    }

    public String getOpenEndpoint() {
        return openEndpoint;
    }

    public int getSecurity() {
        if (security != 0) {
            return security;
        }

        security = EmpSettings.getInstance().getSecurity();
        return security;
    }

    public String getDataDir() {
        return dataDir;
    }

    private void setAppClientId(String value) {
        appClientId = value;
    }

    public String getFlavor() {
        // Returns the constant "B" whatever the build or stored state.
        return "B";
    }

}
