package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * H5重载
 */
public interface ReloadProvider {
    /**
     * Called when the page is shown again, so the H5 content can be reloaded.
     */
    void onPageShown();
}
