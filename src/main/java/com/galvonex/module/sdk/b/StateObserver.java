package com.galvonex.module.sdk.b;

/**
 * @interfaceName: StateObserver
 * @interfaceDescription: 模块状态的观察者接口
 */
public interface StateObserver<T> {

    /**
     * @param moduleName 通知的模块名称
     * @param data       通知的数据信息
     */
    void onNotify(String moduleName, T data);
}
