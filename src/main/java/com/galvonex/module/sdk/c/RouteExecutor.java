package com.galvonex.module.sdk.c;

import android.content.Context;
import android.os.Bundle;

/**
 * @interfaceName: RouteExecutor
 * @interfaceDescription: 模块跳转执行器
 */
public interface RouteExecutor {

    /**
     * 模块跳转功能抽象
     *
     * @param context       上下文对象
     * @param action        传入模块定义的EventAction
     * @param params        传入模块跳转所需要的Bundle信息
     * @param routeCallback 处理结果回调
     */
    boolean execute(Context context, String action, Bundle params, RouteCallback routeCallback);
}
