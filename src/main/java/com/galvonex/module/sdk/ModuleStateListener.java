package com.galvonex.module.sdk;

/**
 * @interfaceName: ModuleStateListener
 * @interfaceDescription: 模块状态监听
 */
public interface ModuleStateListener {
}
