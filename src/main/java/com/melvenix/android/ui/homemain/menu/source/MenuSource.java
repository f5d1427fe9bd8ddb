package com.melvenix.android.ui.homemain.menu.source;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.List;

/**
 * Sources report through LoadCallback; isLocal is true for the cached or default list and false
 * for a server-filtered list.
 */
public interface MenuSource {

    /**
     * 加载结果回调
     * 可能会有多次回调
     */
    interface LoadCallback {

        /**
         * 加载成功
         *
         * @param menuItems menu list
         * @param isLocal   whether the list was loaded locally
         */
        void onLoaded(List<TabMenuItem> menuItems, boolean isLocal);

        /**
         * 加载失败
         *
         * @param errorMsg error message
         */
        void onError(String errorMsg);

        /**
         * 数据无变化
         */
        void onUnchanged();
    }
}
