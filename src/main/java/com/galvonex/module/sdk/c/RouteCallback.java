package com.galvonex.module.sdk.c;

import android.os.Bundle;

/**
 * @interfaceName: RouteCallback
 * @interfaceDescription: 路由调用处理通知
 */
public interface RouteCallback {
    /**
     * @param result 传回参数
     */
    void onSuccess(Bundle result);

    /**
     * @param errorCode 错误CODE
     */
    void onFail(String errorCode);
}
