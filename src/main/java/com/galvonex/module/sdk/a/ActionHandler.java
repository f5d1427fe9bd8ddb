package com.galvonex.module.sdk.a;

/**
 * @interfaceName: ActionHandler
 * @interfaceDescription: 模块动作处理者，由宿主设置给模块
 */
public interface ActionHandler {
}
