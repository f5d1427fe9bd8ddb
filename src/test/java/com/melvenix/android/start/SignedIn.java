/*
 * Stores a signed-in user without a network login. It builds a login reply whose fields come from
 * the user id, merges extra fields into it and decodes it into LoginParams. It then calls the same
 * savers and the application hook in a fixed order: save the result, tell the application, save
 * the token, set the key refresh time.
 */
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
        as(app, userId, name, new JSONObject());
    }

    /** The same, with more fields of the login's reply (isAdmin, bindPhone and the like). */
    public static void as(MelvenixApplication app, String userId, String name, JSONObject more) throws Exception {
        // For the id "u1" this gives the token "t-u1", and openId, oId and userName are all "u1".
        // The eid is always "10001".
        JSONObject reply = new JSONObject().put("token", "t-" + userId).put("eid", "10001").put("openId", userId)
                .put("oId", userId).put("name", name).put("userName", userId).put("companyName", "Acme")
                .put("wbNetworkId", "n1").put("oauth_token", "k").put("oauth_token_secret", "s");
        // Keys in the extra object overwrite default fields of the same name, because put replaces
        // an existing key.
        for (java.util.Iterator<String> keys = more.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, more.get(key));
        }
        BaseLoginRequest.LoginParams login = new BaseLoginRequest.LoginParams() {
            {
                decodeBody(reply);
            }
        };
        // Set after decoding, so the id is the given user id whatever the reply held.
        login.id = userId;
        LoginInfoSaver.getInstance().saveLoginResult(login);
        app.onLoginSucceed(login);
        LoginInfoSaver.getInstance().saveToken(login);
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis());
    }
}
