package com.melvenix.android.start;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;

import org.json.JSONObject;

/** A signed-in user, stored the way the login stores its reply (EmpRequestClient, OppoLoginViewModel). */
public final class SignedIn {

    private SignedIn() {
    }

    public static void as(MelvenixApplication app, String userId, String name) throws Exception {
        BaseLoginRequest.LoginParams login = new BaseLoginRequest.LoginParams() {
            {
                decodeBody(new JSONObject().put("token", "t-" + userId).put("eid", "10001").put("openId", userId)
                        .put("oId", userId).put("name", name).put("userName", userId).put("companyName", "Acme")
                        .put("wbNetworkId", "n1").put("oauth_token", "k").put("oauth_token_secret", "s"));
            }
        };
        login.id = userId;
        LoginInfoSaver.getInstance().saveLoginResult(login);
        app.onLoginSucceed(login);
        LoginInfoSaver.getInstance().saveToken(login);
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis());
    }
}
