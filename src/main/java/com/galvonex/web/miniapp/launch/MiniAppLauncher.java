package com.galvonex.web.miniapp.launch;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.AssetZipInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.zip.HybridZipManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridZipInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ZipDownloadCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.web.miniapp.data.MiniAppConfig;

/**
 * Process-wide singleton; holds no state, so each openMiniApp call builds its own config and
 * manager.
 */
public class MiniAppLauncher {
    private static volatile MiniAppLauncher instance;

    private MiniAppLauncher() {

    }

    /**
     * Double-checked locking; relies on the volatile field so other threads never see a half-built
     * instance.
     */
    public static MiniAppLauncher getInstance() {
        if (instance == null) {
            synchronized (MiniAppLauncher.class) {
                if (instance == null) {
                    instance = new MiniAppLauncher();
                }
            }
        }
        return instance;
    }


    /**
     * Only triggers the zip update check; the callback ignores every event and returns no asset
     * info, so nothing here reacts to the result.
     */
    public void openMiniApp(String appId, String pid) {
        MiniAppConfig miniAppConfig = new MiniAppConfig();
        // The second argument is passed as null; only appId and pid identify the app.
        miniAppConfig.setAppInfo(appId, null, pid);
        HybridZipManager hybridMgr = new HybridZipManager(miniAppConfig);


        ZipDownloadCallback zipDownloadCallBack = new ZipDownloadCallback() {

            @Override
            public void onZipInfo(String url, HybridZipInfo info) {

            }

            @Override
            public void onStatus(HybridConstants hybridConstants) {

            }

            @Override
            public AssetZipInfo getAssetZipInfo(String url) {
                return null;
            }

            @Override
            public void onProgress(int progress, String url, HybridConstants hybridConstants) {

            }
        };
        hybridMgr.checkZipUpdate(MelvenixApplication.getContext(), appId, zipDownloadCallBack);
    }


}
