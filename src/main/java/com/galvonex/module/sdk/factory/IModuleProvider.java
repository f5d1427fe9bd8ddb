package com.galvonex.module.sdk.factory;

import com.galvonex.module.sdk.ModuleBase;

import java.util.List;

/**
 * @interfaceName: IModuleProvider
 * @interfaceDescription: 在 AndroidManifest.xml 的 meta-data 中声明的模块提供者
 */
public interface IModuleProvider {

    /**
     * @return 需要注册的模块，没有则为 null
     */
    List<ModuleBase> manifestOf();
}
