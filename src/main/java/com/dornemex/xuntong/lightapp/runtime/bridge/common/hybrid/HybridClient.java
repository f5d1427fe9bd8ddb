package com.dornemex.xuntong.lightapp.runtime.bridge.common.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;

/**
 * Loads a hybrid (offline package) light app into the web control.
 */
public interface HybridClient {

    /**
     * Told when the app's package is ready, and asked to load a plain URL otherwise.
     */
    interface Callback extends DefaultSetupFlow.SetupListener {
        void onDataAvailable(HybridConstants constants);

        void loadUrl(String url);
    }
}
