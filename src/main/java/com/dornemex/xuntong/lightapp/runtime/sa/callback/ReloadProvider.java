package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * H5重载
 */
public interface ReloadProvider {
    /**
     * Called when the page asks to stop using the wide viewport (disableUseWideViewPort).
     */
    void onViewportReset();
}
