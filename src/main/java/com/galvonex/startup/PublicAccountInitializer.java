package com.galvonex.startup;

import android.content.Context;

import com.galvonex.im.forceTopPub.ForceTopPubLoader;
import com.galvonex.networksdk.NetworkSdkContext;
import com.melvenix.android.data.prefs.AppAdminChecker;

/**
 * Public-account start-up of the home screen: the list of public accounts that the team pins to the
 * top of the chats otherwise arrives only with a "forceTopUpdate" push, so it is fetched here once
 * when none was ever stored.
 */
public class PublicAccountInitializer {

    public void start(Context context) {
        if (AppAdminChecker.getTime("forceTopUpdateTime") <= 0) {
            ForceTopPubLoader.fetchForceTop(NetworkSdkContext.getInstance().getServerTime());
        }
    }
}
