package com.galvonex.module.sdk;

/**
 * @interfaceName: ModuleLifecycle
 * @interfaceDescription: 模块生命周期处理
 */
public interface ModuleLifecycle {
}
