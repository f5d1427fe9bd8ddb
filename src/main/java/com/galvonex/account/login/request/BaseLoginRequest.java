/*
 * Sends a login call and turns the reply into a LoginParams object, and while decoding it writes
 * many of the reply's values into app-wide stores and network clients. parseExtras keeps the
 * reply's "data" object in a field, and parseNetworkResponse reads that field after the superclass
 * has handled the response. A status of 888 becomes an error before any parsing. When the
 * superclass reports failure but a "data" object was kept, that object is still decoded and
 * attached, so failed logins can carry fields too. Subclasses supply the URL, the request body and
 * any extra headers.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.account.login.util.LoginUtil;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLoginRequest extends PureJSONRequest<BaseLoginRequest.LoginParams> {

    private static final String TAG = "BaseLoginRequest";

    public BaseLoginRequest(String url, Response.ResponseCallback<LoginParams> callback) {
        super(url, callback);
    }

    /**
     * Holds the "data" object from the most recent reply that parseExtras managed to parse. It is
     * null until then, and also when the reply has no "data" object.
     */
    private JSONObject dataObj;
    @Override
    protected void parseExtras(String json) throws ParseException {
        // A body that is not a JSON object is only logged, not thrown. In that case dataObj keeps
        // whatever value it had before, and the request does not fail at this point.
        try {
            JSONObject jo = new JSONObject(json);
            dataObj = jo.optJSONObject("data");
        } catch (Exception e){
            Logger2.warn(e.getMessage());
        }
    }

    @Override
    public Response<LoginParams> parseNetworkResponse(HttpResponse response) {
        int statusCode = response.getStatusCode();
        // Status 888 returns before the superclass sees the response. It is reported as a
        // ServerException with code 888 and a localized message, so no LoginParams is built.
        if(statusCode == 888){
            return Response.error(new ServerException(888, ResourceUtils.getStringById(R.string.waf_intercept_error)));
        }
        Response<LoginParams> lp =  super.parseNetworkResponse(response);
        // This applies only to unsuccessful responses. If a "data" object was captured, it is
        // decoded and set as the result, so the error response still carries fields such as
        // forceUrl or extraData. The decode also runs every side effect of decodeBody. If it
        // throws, the error response is returned with no result attached.
        if(!lp.isSuccess() && dataObj != null){
            try {
                LoginParams result = parse(dataObj.toString());
                lp.setResult(result);
            } catch (ParseException e) {
                Logger2.warn(e.getErrorMessage());
            }
        }
        return lp;

    }

    @Override
    protected LoginParams parse(String json) throws ParseException {
        // Any exception is wrapped in ParseException, whether it comes from JSON parsing or from
        // decodeBody, including the store writes inside decodeBody.
        try {
            JSONObject obj = new JSONObject(json);
            LoginParams params = new LoginParams();
            params.decodeBody(obj);
            return params;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Holds the values decoded from one login reply. Public fields are read directly, and private
     * ones through the getters.
     */
    public static class LoginParams {
        public String wechatOpenId;
        public JSONArray contacts;
        public JSONArray partTimeJobs;
        public int isAdmin;
        private String token = null;
        private String userName;
        private int identityType;
        private String orgId = null;
        private String oId = null;
        private String eid = null;
        private String bizId = null;
        private String openId = null;
        private String name = null;
        private String gender = null;
        public String bindPhone = null;
        public String bindEmail = null;
        private String oauthToken = null;
        private String oauthTokenSecret = null;
        private String photoUrl = null;
        public String wbUserId = null;
        private String wbNetworkId = null;
        private String phones = null;
        public String unionId = null;
        private String companyName = null;
        public String department = null;
        private boolean bindWechat;
        public String networkSubType;
        public String forceUrl;
        public String forceButtonMsg;
        public String extraData;
        public String activeToken;
        public String phone;
        public boolean trustedDevice = false;
        public boolean trustedDeviceKnown = false;
        public String oem;
        public String id;
        public String jobNo;
        public String jobTitle;
        public boolean resetPassword;
        public String access_token;
        public String orgFlagId;

        /**
         * Fields are read with opt* calls, so a missing string becomes "" and a missing int
         * becomes 0 instead of an exception. Order matters here: the OAuth token pair and the
         * network id are pushed into AccountHelper, AppConfig2, NetClient and NetManager before
         * the rest of the body is read. Those shared clients therefore already hold the new tokens
         * even if a later step throws.
         */
        protected void decodeBody(JSONObject obj) throws Exception {
            token = obj.optString("token");
            orgId = obj.optString("orgId");
            oId = obj.optString("oId");
            openId = obj.optString("openId");
            eid = obj.optString("eid");
            bizId = obj.optString("bizId");
            name = obj.optString("name");
            userName = obj.optString("userName");
            identityType = obj.optInt("identityType");
            photoUrl = obj.optString("photoUrl");
            gender = obj.optString("gender");
            phones = obj.optString("phones");
            wbUserId = obj.optString("wbUserId");
            wbNetworkId = obj.optString("wbNetworkId");
            unionId = obj.optString("unionId");
            wechatOpenId = obj.optString("wechatOpenId");
            access_token = obj.optString("accessToken");
            orgFlagId = obj.optString("orgFlagId");
            // A blank wbNetworkId falls back to eid. For example, a reply with "eid":"123" and no
            // wbNetworkId stores 123 as the network id in the calls below.
            if (StringUtils2.isBlank(wbNetworkId)) {
                wbNetworkId = eid;
            }
            oauthToken = obj.optString("oauth_token");
            oauthTokenSecret = obj.optString("oauth_token_secret");
            Logger2.debug("login", "NetworkId:" + wbNetworkId);

            AccountHelper.saveTokenAndNetwork(oauthToken, oauthTokenSecret, wbNetworkId);
            AccountHelper.setWbUserId(wbUserId);
            AppConfig2.setPendingToken(oauthToken);
            AppConfig2.setPendingTokenSecret(oauthTokenSecret);
            AppConfig2.setPendingUserDomain(wbNetworkId);

            NetClient.setTokenWithSecret(oauthToken,
                    oauthTokenSecret);
            NetManager.getInstance().setTokenWithSecret(oauthToken, oauthTokenSecret);
            // fall back to bindPhone when bindedPhone is empty
            bindPhone = obj.optString("bindedPhone");
            if (TextUtils.isEmpty(bindPhone)){
                bindPhone = obj.optString("bindPhone");
            }
            bindEmail = obj.optString("bindedEmail");
            companyName = obj.optString("companyName");
            department = obj.optString("department");

            // The contact and parttimejob JSON is stored only when the key exists and holds an
            // array. Otherwise the previously stored JSON is left untouched, and the field stays
            // as it was.
            if (obj.has("contact")) {
                contacts = obj.optJSONArray("contact");
                if(contacts != null){
                    AccountHelper.setContactLoginJson(contacts.toString());
                }
            }
            if (obj.has("parttimejob")) {
                partTimeJobs = obj.optJSONArray("parttimejob");
                if(partTimeJobs != null){
                    AccountHelper.setParttimeJobLoginJson(partTimeJobs.toString());
                }
            }
            bindWechat = obj.optBoolean("isBindWechat");
            // Both first-login flags receive the same value, and they are written only when the
            // key is present.
            if (obj.has("isMobileFirstLogin")) {
                AccountHelper.setMobileFirstLogin(obj.optBoolean("isMobileFirstLogin"));
                AccountHelper.setMobileFirstLoginTwo(obj.optBoolean("isMobileFirstLogin"));
            }
            networkSubType = obj.optString("networkSubType");

            String netSubType = obj.optString("netSubType");
            // The personal-space flag becomes true only when netSubType is exactly "SPACE" and
            // companyName equals the localized my_yzj_space string. A blank netSubType or any
            // other value sets it to false, so every login overwrites the flag.
            boolean validateNetSubType = !StringUtils2.isBlank(netSubType);
            if (validateNetSubType) {
                if ("SPACE".equals(netSubType)
                        && TextUtils.equals(companyName, ResourceUtils.getStringById(R.string.my_yzj_space))) {
                    AccountHelper.setPersonalSpace(true);
                } else {
                    AccountHelper.setPersonalSpace(false);
                }
            } else {
                AccountHelper.setPersonalSpace(false);
            }

            SensitiveInfoStore.getStore().encode("bind_phone", bindPhone);
            SensitiveInfoStore.getStore().encode("bind_email", bindEmail);
            AccountHelper.setPhones(phones);
            AccountHelper.setAccountBindedWechat(bindWechat);

            // The stored login account is filled in only when it is currently empty, and bindPhone
            // takes priority over bindEmail. For example, bindPhone "" with a non-empty bindEmail
            // stores the email.
            String loginAccount = AccountHelper.getLoginAccount();
            if (TextUtils.isEmpty(loginAccount)) {
                String loginAcc = loginAccount;
                if (!TextUtils.isEmpty(bindPhone)) {
                    loginAcc = bindPhone;
                } else if (!TextUtils.isEmpty(bindEmail)) {
                    loginAcc = bindEmail;
                }

                AccountHelper.setLoginAccount(loginAcc);
            }

            Me me = Me.get();
            me.openId = openId;
            me.id = openId;
            // Me.userId takes wbUserId, or openId when wbUserId is empty. Me.id and Me.openId
            // always take openId.
            if (!TextUtils.isEmpty(wbUserId)) {
                me.userId = wbUserId;
            } else {
                me.userId = openId;
            }
            me.orgFlagId = orgFlagId;
            me.orgFlagName = obj.optString("orgFlagName");
            me.jobLevelName = obj.optString("jobLevelName", "");
            me.realOrgId = obj.optString("realOrgId", "");
            me.oId = oId;
            me.open_eid = eid;
            me.open_bizId = bizId;
            me.open_photoUrl = photoUrl;
            me.open_gender = gender;
            me.subType = networkSubType;

            // These static LoginUtil fields are filled from other reply keys: unionId takes
            // doToken, accessToken takes doTokenSecret, and openId takes wechatToken. They are
            // read straight from the reply, not from the fields above.
            LoginUtil.userId = obj.optString("userId");
            LoginUtil.name = obj.optString("name");
            LoginUtil.photoUrl = obj.optString("photoUrl");
            LoginUtil.unionId = obj.optString("doToken");
            LoginUtil.accessToken = obj.optString("doTokenSecret");
            LoginUtil.openId = obj.optString("wechatToken");
            activeToken = obj.optString("activeToken");
            phone = obj.optString("phone");
            // trustedDeviceKnown tells a missing or null isTrustedDevice apart from an explicit
            // false. When the value is unknown, trustedDevice keeps its previous value, which is
            // false on a new instance.
            if (obj.has("isTrustedDevice") && !obj.isNull("isTrustedDevice")){
                trustedDevice = obj.optBoolean("isTrustedDevice");
                trustedDeviceKnown = true;
            } else {
                trustedDeviceKnown = false;
            }
            oem = obj.optString("oem");
            id = obj.optString("id");
            jobNo = obj.optString("jobNo");
            jobTitle = obj.optString("jobTitle");
            // isAdmin defaults to 0 and resetPassword defaults to false when their keys are
            // absent.
            isAdmin = obj.optInt("isAdmin",0);
            forceUrl = obj.optString("forceUrl");
            forceButtonMsg = obj.optString("forceButtonMsg");
            extraData = obj.optString("extraData");
            resetPassword = obj.optBoolean("resetPwd", false);
        }

        public String getExtraData() {
            return extraData;
        }

        public String getBizId() {
            return bizId;
        }

        public String getUserName() {
            return userName;
        }

        public int getIdentityType() {
            return identityType;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getToken() {
            return this.token;
        }

        public String getEid() {
            return this.eid;
        }

        public String getPhotoUrl() {
            return this.photoUrl;
        }

        public String getOpenId() {
            return this.openId;
        }

        public String getOid() {
            return this.oId;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
