package com.galvonex.web.miniapp.launch;

import com.melvenix.android.domain.AssetZipInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.TitleStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.galvonex.web.miniapp.data.MiniAppData;

/**
 * Process-wide singleton; holds no state, so each openMiniApp call builds its own data and
 * callback.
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
     * Only triggers the package setup and update check; the callback ignores every event and returns no asset
     * info, so nothing here reacts to the result.
     */
    public void openMiniApp(String appId, String pid) {
        MiniAppData miniAppData = new MiniAppData();
        // The second argument is passed as null; only appId and pid identify the app.
        miniAppData.init(appId, null, pid);


        SetupCallback setupCallback = new SetupCallback() {

            @Override
            public void onSetupFromNet(String url, TitleStyle titleStyle) {

            }

            @Override
            public void onAvailable(HybridConstants hybridConstants) {

            }

            @Override
            public AssetZipInfo getAssetInfo(String url) {
                return null;
            }

            @Override
            public void onSetupError(int errorCode, String msg, HybridConstants hybridConstants) {

            }
        };
        HybridManager.getInstance().setupMiniApp(miniAppData, setupCallback);
    }


}
