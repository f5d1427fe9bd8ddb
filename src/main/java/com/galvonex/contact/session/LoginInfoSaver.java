/*
 * Stores what a finished login returns: session fields in EmpConfig, the token and eid in
 * EmpAccountManager, and customer fields in EmpSettings. After the session fields are written,
 * they are copied into the shared Me object. Two other helpers fetch the company photo for the
 * current eid and set up a screenshot upload listener. The object is a lazily created singleton
 * with no state of its own; all data goes through the three storage singletons captured when the
 * class loads.
 */
package com.galvonex.contact.session;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindNetworkInfoByEidRequestNew;

/**
 * 后台提交过登录结果后，根据结果进行信息存储，便于APP使用。
 */
public class LoginInfoSaver {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile LoginInfoSaver instance;

    public static LoginInfoSaver getInstance() {
        if (instance == null) {
            synchronized (LoginInfoSaver.class) {
                if (instance == null) {
                    instance = new LoginInfoSaver();
                }
            }
        }
        return instance;
    }

    private LoginInfoSaver() {

    }

    /**
     * The three storage singletons are captured once, when the class is loaded, and shared by
     * every call.
     */
    private static EmpConfig sessionStore = EmpConfig.getInstance();

    private static EmpSettings statsCollector = EmpSettings.getInstance();

    private static EmpAccountManager cacheStore = EmpAccountManager.getInstance();

    /**
     * 保存登录结果中的基本信息
     */
    public void saveLoginResult(BaseLoginRequest.LoginParams loginParams){
        /*保存上次登录信息、本次登录信息、企业设置*/
        sessionStore.setLastEid(loginParams.getEid());
        sessionStore.setCurrentEid(loginParams.getEid());
        // The eid is also stored under "open_eid" in the account store, as saveToken does too, so
        // either call leaves it set.
        cacheStore.putString("open_eid", loginParams.getEid());
        sessionStore.setoId(loginParams.getOid());
        sessionStore.setOpenBizId(loginParams.getBizId());
        sessionStore.setOpenGender(loginParams.getGender());
        sessionStore.setName(loginParams.getName());
        sessionStore.setOpenPhotoUrl(loginParams.getPhotoUrl());
        sessionStore.setOpenId(loginParams.getOpenId());
        sessionStore.setOrgId(loginParams.getOrgId());
        sessionStore.setOpenCompanyName(loginParams.getCompanyName());
        sessionStore.setWbUserId(loginParams.wbUserId);
        sessionStore.setUserName(loginParams.getUserName());
        sessionStore.setExtraData(loginParams.getExtraData());
        // syncMeToOpenInfo reads these values back from sessionStore, so it has to run after every
        // setter above.
        sessionStore.department = loginParams.department;

        /*同步登录信息到 Me 中 */
        syncMeToOpenInfo();
    }

    /**
     * 保存token
     */
    public void saveToken(BaseLoginRequest.LoginParams loginParams) {
        cacheStore.setOpenToken(loginParams.getToken());
        cacheStore.putString("open_eid", loginParams.getEid());
    }

    /**
     * 保存客户信息
     */
    public void updateCustomerInfo(BaseLoginRequest.LoginParams loginParams){
        // Account, customer id and type are read from sessionStore and the company name from Me,
        // so the stored values depend on what those hold when this is called.
        statsCollector.setEid(loginParams.getEid());
        statsCollector.setAccount(sessionStore.getAccount());
        statsCollector.setCustomerName(Me.get().getCurrentCompanyName());
        statsCollector.setCustomerId(sessionStore.getCustomerId());
        statsCollector.setCustomerType(sessionStore.getCustomerType());
    }

    /**
     * 获取公司信息
     */
    public void fetchCompanyPhoto(){
        // Without an open eid for the current user there is nothing to look up, so no request is
        // sent.
        if (Me.get() == null || StringUtils2.isEmpty(Me.get().open_eid)) {
            return;
        }

        // The request is sent asynchronously; on success a non-null result's photo URL is saved
        // through AppAdminChecker, and a failure is ignored.
        FindNetworkInfoByEidRequestNew request = new FindNetworkInfoByEidRequestNew(new Response.ResponseCallback<CompanyContact>() {
            @Override
            protected void onSuccess(CompanyContact companyContact) {
                handleContact(companyContact);
            }

            @Override
            protected void onFail(NetworkException e) {}

            protected void handleContact(CompanyContact companyContact){
                if (companyContact != null) {
                    AppAdminChecker.saveNetworkPhotoUrl(companyContact.networkPhotoUrl);
                }
            }
        });

        // The eid is read again here, after the callback is built, just before sending.
        request.eid = Me.get().open_eid;
        NetManager.getInstance().send(request);
    }

    /**
     * Registers a listener that keeps the auto-upload and Wi-Fi-only choices in AccountHelper and
     * logs failure messages.
     */
    public void setupScreenShotUpload(){
        ScreenShotModel.getInstance().setUploadListener(new ScreenShotModel.ScreenShotListener()  {
            @Override
            public void autoUpload(boolean auto, boolean wifi) {
                super.autoUpload(auto, wifi);
                AccountHelper.setScreenShotAutoUpload(auto);
                AccountHelper.setScreenShotUploadWifi(wifi);
            }

            @Override
            public void success() {
                super.success();
            }

            @Override
            public void fail(String errorMsg) {
                super.fail(errorMsg);
                Logger2.e(errorMsg);
            }
        });
    }

    /**
     * Copies the stored session fields into the shared Me object, reloads AppConfig2, and then
     * saves Me through putOpenInfo, so the reload happens before the save.
     */
    private void syncMeToOpenInfo() {
        Me me = Me.get();
        me.orgId = sessionStore.getOrgId();
        me.openId = sessionStore.getOpenId();
        me.oId = sessionStore.getObjectId();
        me.open_eid = sessionStore.getCurrentEid();
        me.open_bizId = sessionStore.getOpenBizId();
        me.open_photoUrl = sessionStore.getOpenPhotoUrl();
        me.open_gender = sessionStore.getOpenGender();
        me.open_companyName = sessionStore.getCompanyName();
        me.userName = sessionStore.getUserName();
        AppConfig2.reload();
        Me.putOpenInfo(me);
    }
}
