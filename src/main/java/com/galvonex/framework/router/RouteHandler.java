package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Handlers are checked newest first. The first whose matches returns true receives route along
 * with the callback key.
 */
public interface RouteHandler {
    /**
     * 功能：处理路由的类
     * @param url url
     * @return true：url自己处理
     */
    boolean matches(String url);

    /**
     * 开始路由
     * @param url URL
     * @param bundle 参数
     */
    void route(Context context, String url, int flags,Bundle bundle, String callbackKey);
}
