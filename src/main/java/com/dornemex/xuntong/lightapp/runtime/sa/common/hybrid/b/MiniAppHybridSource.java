/*
 * Adapts a MiniAppData to the HybridConstants contract. URLs, zip path, name, logo and title
 * colours are read from the wrapped data and its config on each call, not cached. Every path
 * through setup ends in onAvailable or onSetupError on the caller's callback. The server path also
 * calls onSetupFromNet once the remote load has been requested. When the prepared local file
 * already matches, the caller is told at once and a remote load still runs with a callback that
 * drops its result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppRepository;
import com.galvonex.web.miniapp.source.MiniAppSource;

import java.io.IOException;

/**
 * Source for a mini app described by MiniAppData. Setup tries the prepared local file, then a
 * bundled asset, then the server.
 */
public class MiniAppHybridSource extends AbstractHybridSource {

    /**
     * The wrapped data that every getter and every setup path reads and updates.
     */
    private MiniAppData miniAppConfig;

    /**
     * Holds the same scheme text as HybridConstants.MINI_APP_URL_PREFIX.
     */
    public static String MINIAPP_PREFIX = "miniapp://";

    public MiniAppHybridSource(MiniAppData miniAppConfig) {
        this.miniAppConfig = miniAppConfig;
    }

    @Override
    public String getBaseServerPath() {
        return miniAppConfig.buildEntryUri();
    }

    @Override
    public String getFirstLoadUrl() {
        return miniAppConfig.resolveUrl();
    }

    @Override
    public String getZipPath() {
        // Returns "" rather than null when no source file has been prepared.
        return miniAppConfig.getSourceFile() == null ? "" : miniAppConfig.getSourceFile().getAbsolutePath();
    }

    @Override
    public String getAppId() {
        String miniAppId = miniAppConfig.getAppId();
        // An id with any non-digit character is swapped for the config's id when a config exists.
        // Example: "abc" with config id "1001" gives "1001". "1001" is returned unchanged. An
        // empty or null id is returned as is.
        if (!TextUtils.isEmpty(miniAppId) && !TextUtils.isDigitsOnly(miniAppId)) {
            MiniAppConfig config2 = miniAppConfig.getConfig();
            if (config2 != null) {
                miniAppId = config2.getAppId();
            }
        }
        return miniAppId;
    }

    @Override
    public String getAppName() {
        // Returns "" when the data has no config.
        return miniAppConfig.getConfig() != null ? miniAppConfig.getConfig().getAppName() : "";
    }

    @Override
    public Bitmap getLogo() {
        return miniAppConfig.getLogo() != null ? miniAppConfig.getLogo() : null;
    }

    @Override
    public void setup(Context context, String appId, SetupCallback setupCallback) {
        WebLogger.logMessage("miniapp setup start, and appId = " + miniAppConfig.getAppId());
        // Preparing the source file first lets isAvailable judge the local copy.
        miniAppConfig.prepareSourceFile();
        if (miniAppConfig.isAvailable()) {
            WebLogger.logMessage("miniapp match local source");
            // The caller is told before the remote load starts. noopCallback ignores that load's
            // outcome, so the refresh cannot trigger a second notification.
            setupCallback.onAvailable(this);
            MiniAppRepository.getInstance().loadFromRemote(miniAppConfig, noopCallback);
        } else {

            // Note that the lookup uses the appId argument, not the id held in miniAppConfig.
            // prepareAssetsFile is called even when the result is null.
            String assetsName = findLocalAssetName(appId);
            miniAppConfig.prepareAssetsFile(assetsName);
            if (assetsName != null) {
                MiniAppRepository.getInstance().loadFromLocal(miniAppConfig, new MiniAppSource.Callback() {
                    @Override
                    public void onUnchanged() {
                        setupCallback.onAvailable(MiniAppHybridSource.this);
                    }

                    @Override
                    public void onLoaded(MiniAppRemoteData data) {
                        // Passes null, the same value used when no asset matched, before reporting
                        // available.
                        miniAppConfig.prepareAssetsFile(null);
                        setupCallback.onAvailable(MiniAppHybridSource.this);
                    }

                    @Override
                    public void onFailure(String msg) {
                        setupCallback.onSetupError(-1, msg, MiniAppHybridSource.this);
                    }
                });
            } else {
                MiniAppSource.Callback callback = new MiniAppSource.Callback() {
                    @Override
                    public void onUnchanged() {
                        setupCallback.onAvailable(MiniAppHybridSource.this);
                    }

                    @Override
                    public void onLoaded(MiniAppRemoteData data) {
                        // Copies pid and auth from the server response, then prepares the source
                        // file again so it is built from the updated data.
                        miniAppConfig.setPid(data.getPid());
                        miniAppConfig.setAuth(data.getAuth());
                        miniAppConfig.prepareSourceFile();
                        setupCallback.onAvailable(MiniAppHybridSource.this);
                    }

                    @Override
                    public void onFailure(String msg) {
                        setupCallback.onSetupError(-1, "onCheckFail ---> " + msg, MiniAppHybridSource.this);
                    }

                };
                MiniAppRepository.getInstance().loadFromRemote(miniAppConfig, callback);
                // Runs after loadFromRemote returns and reports the data's URL to the caller.
                setupCallback.onSetupFromNet(miniAppConfig.getUrl(), this);
            }
        }
    }

    /**
     * Lists the "miniapp" assets folder through the application context, not the context given to
     * setup. It returns the first name that begins with appId + "_". Example: "1001" matches
     * "1001_pkg.zip" but not "10010_pkg.zip". It returns null when nothing matches or the listing
     * throws IOException.
     */
    private String findLocalAssetName(String appId) {
        try {
            String[] names = MelvenixApplication.getContext().getAssets().list("miniapp");
            if (names != null && names.length > 0) {
                for (String fileName : names) {
                    if (fileName.startsWith(appId + "_")) {
                        WebLogger.logMessage("miniapp {" + appId + "} match resource in assets");
                        return fileName;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used only for the background refresh after a local match, so that load's results are
     * discarded.
     */
    private MiniAppSource.Callback noopCallback = new MiniAppSource.Callback() {
        @Override
        public void onUnchanged() {

        }

        @Override
        public void onLoaded(MiniAppRemoteData data) {

        }

        @Override
        public void onFailure(String msg) {

        }
    };

    @Override
    public String getTitleBgColor() {
        // Reads navigation bar colours and style from the config's window. It returns null when
        // there is no config or no window.
        return getWindow() != null ? getWindow().getNavigationBarBackgroundColor() : null;
    }

    private MiniAppConfig.Window getWindow() {
        if (miniAppConfig.getConfig() != null) {
            return miniAppConfig.getConfig().getWindow();
        }
        return null;
    }

    @Override
    public String getTitleFg() {
        return getWindow() != null ? getWindow().getNavigationBarTextStyle() : null;
    }

    @Override
    public String getTitleExtra() {
        return getWindow() != null ? getWindow().getNavigationStyle() : null;
    }

    @Override
    public String getTitlePbColor() {
        // This source has no progress bar colour.
        return null;
    }
}
