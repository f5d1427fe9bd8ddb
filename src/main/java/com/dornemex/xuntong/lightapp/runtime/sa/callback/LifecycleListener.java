package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * h5生命周期
 *
 */
public interface LifecycleListener {
    /**
     * 页面hidden
     */
    void onPageHidden();

    /**
     * 页面销毁
     */
    void onPageDestroyed();
}
