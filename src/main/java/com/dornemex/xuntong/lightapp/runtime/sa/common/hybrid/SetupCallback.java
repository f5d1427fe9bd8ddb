/*
 * Receives the outcome of a hybrid app setup from HybridManager: a ready package, a server-only
 * page URL, or an error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.melvenix.android.domain.AssetZipInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;

public interface SetupCallback {
    AssetZipInfo getAssetInfo(String str);

    void onAvailable(HybridConstants hybridConstants);

    void onSetupError(int i, String str, HybridConstants dataItem);

    void onSetupFromNet(String str, TitleStyle titleStyle);
}
