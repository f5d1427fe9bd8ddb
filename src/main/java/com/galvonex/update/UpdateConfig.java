/*
 * Singleton front end that always checks the beta channel: checkUpdate sets channel to "beta",
 * passes the stored listener to UpdateChecker, and starts a check with location 2. The listener
 * must be set before checkUpdate for that check to report to it.
 */
package com.galvonex.update;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.update.UpdateCallback;

public class UpdateConfig {

    /**
     * volatile together with the double-checked lock in getInstance ensures that only one instance
     * is created and published across threads.
     */
    private static volatile UpdateConfig instance;

    private String channel;
    private String devChannel;
    private String betaChannel;
    private String releaseChannel;
    private UpdateCallback listener;


    private UpdateConfig() {
        channel = null;
        devChannel = "dev";
        betaChannel = "beta";
        releaseChannel = "release";
        listener = null;
    }

    public static UpdateConfig getInstance() {
        if (instance == null) {
            synchronized (UpdateConfig.class) {
                if (instance == null) {
                    instance = new UpdateConfig();
                }
            }
        }
        return instance;
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    public void checkUpdate(Context context) {
        useBetaChannel();
        UpdateChecker.getInstance().setListener(listener);
        UpdateChecker.getInstance().checkUpdate(context, channel, 2);
    }

    /**
     * A null or empty channel is stored as "".
     */
    private void setChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            this.channel = "";
        } else {
            this.channel = channel;
        }
    }

    private void useBetaChannel() {
        setChannel(betaChannel);
    }
}
