/*
 * Keeps the userId and eid query values from a launch link and uses them to switch the signed-in
 * user to that network. If the user is already logged in, handleLoginIntent tries the switch at
 * once. Otherwise it opens LoginActivity on the phone-login fragment and keeps the values, so
 * resolveAndOpenNetwork can finish the switch after login.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.PortalHelper;

public class DeepLinkLoginHelper {
    private String userId;
    private String networkId;
    private static DeepLinkLoginHelper instance;

    /**
     * The lazy singleton is synchronized, so the pending link values are shared across the whole
     * process.
     */
    public static synchronized DeepLinkLoginHelper getInstance() {
        if (instance == null) {
            instance = new DeepLinkLoginHelper();
        }
        return instance;
    }

    /**
     * 处理登录页面的启动链接
     */
    public boolean handleLoginIntent(Activity activity) {

        // Clears values from an earlier link so that a link which fails to parse leaves nothing
        // pending.
        reset();

        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        String url = intent.getDataString();
        if (url == null) {
            return false;
        }

        userId = AppSchemeHandler.getQueryParam(url, "userId");
        networkId = AppSchemeHandler.getQueryParam(url, "eid");
        // Both values are required, and returning false here leaves at least one of them empty.
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(networkId)) {
            return false;
        }
        if(PortalHelper.isLoggedIn()) {
            return openNetworkIfMatched(activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
            // Returns true with the values still stored, to be used by resolveAndOpenNetwork after
            // login.
            ActivityIntentTools.openActivity(activity, LoginActivity.class, bundle);
            return true;
        }
    }

    /**
     * Returns true only when a company switch was started, and it always clears the stored values.
     */
    public boolean resolveAndOpenNetwork(Context context) {
        boolean done = false;
        if(!StringUtils2.isEmpty(userId) && !StringUtils2.isEmpty(networkId)) {
            done = openNetworkIfMatched(context);
        }
        reset();
        return done;
    }

    /**
     * Switches only when the link's user matches the current user id or the stored user id, and
     * the link's network differs from both current network ids. A link to the network already open
     * returns false. The values are cleared in every case.
     */
    private boolean openNetworkIfMatched(Context context) {
        boolean done = false;
        if (userId != null && (userId.equals(Me.get().getUserId()) || userId.equals(AccountHelper.getWbUserId()))) {
            if (!networkId.equals(AccountHelper.getNetworkId()) && !networkId.equals(Me.get().open_eid)) {
                ActivityIntentTools.switchCompany(context, networkId);
                done = true;
            }
        }
        reset();
        return done;
    }

    public void reset() {
        userId = null;
        networkId = null;
    }
}
