package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import com.galvonex.request.IProguardKeeper;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Prefixes "m" and "b" are stripped, giving isEnable, getAppId and getLoadPath.
 */
@Data
@Accessors(prefix = {"m", "b"})
public class SettingEntity implements IProguardKeeper {

    //hybrid功能配置开关
    private boolean bEnable = false;

    //定义的应用ID
    private String mAppId = "";

    //本地部署的路由内容
    private String mLoadPath = "http://";

}
