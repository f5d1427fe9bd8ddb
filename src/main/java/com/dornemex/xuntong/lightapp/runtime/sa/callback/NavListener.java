/*
 * Title bar event listener type, whose CreateListener is handed a NavListener through onCreated.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 顶部标题栏相关事件.
 *
 */
public interface NavListener {
    interface CreateListener {
        void onCreated(NavListener listener);
    }
}
