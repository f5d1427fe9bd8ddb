/*
 * Asks HybridManager to fetch the latest version of a fixed hybrid app id and tells the page
 * whether setup succeeded. It reads the locally stored entity to learn the current version and
 * passes that version to fetchLatestVersion. The SetupCallback it supplies describes the asset zip
 * and maps setup outcomes to the bridge reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.melvenix.android.domain.HybridAppDbEntity;
import com.melvenix.android.domain.AssetZipInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.TitleStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.galvonex.android.service.base.IProguard;

public class CloudOfficeCheckWorkbenchUpdateOperation extends BaseOperation2 {
    @Override
    protected void handleData(IProguard iProguard) {
        String workbenchVerName = "workbench_release";
        HybridAppDbEntity oldEntity = HybridManager.getInstance().getLocalAppInfo("101091520");
        // -1 marks that there is no local copy; it stays -1 when getLocalAppInfo returns null.
        int oldVersion = -1;
        if (oldEntity != null) {
            oldVersion = oldEntity.getVersion().intValue();
        }
        HybridManager.getInstance().fetchLatestVersion("101091520", oldVersion, new SetupCallback() {
            @Override
            public AssetZipInfo getAssetInfo(String appId) {
                // Asset info always uses type hybrid, the same fixed app id and the
                // workbench_release version name, whatever appId is passed in.
                AssetZipInfo zipInfo = new AssetZipInfo("hybrid",
                        "101091520", workbenchVerName);
                return zipInfo;
            }

            @Override
            public void onAvailable(HybridConstants hybridConstants) {

            }

            @Override
            public void onSetupError(int i, String s, HybridConstants hybridConstants) {
                // A setup error forwards its message as the failure text; the numeric code is
                // dropped.
                onFail(s);
            }

            @Override
            public void onSetupFromNet(String s, TitleStyle titleStyle) {
                // Success is reported, with no data, only when setup completes from the network.
                callbackSuccess(null);
            }
        });
    }
}
