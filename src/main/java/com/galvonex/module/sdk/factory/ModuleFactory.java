package com.galvonex.module.sdk.factory;

import com.galvonex.module.sdk.ModuleBase;

/**
 * @interfaceName: ModuleFactory
 * @interfaceDescription: 模块工厂接口，用于产生各个模块
 */
public interface ModuleFactory {

    /**
     * @param name 模块名称
     * @return 模块对象
     */
    ModuleBase createModule(String name);
}
