/*
 * Lombok-generated holder for a list of SettingEntity entries; the "m" accessor prefix makes its
 * accessors getList and setList.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class HybridSetting implements IProguardKeeper {

    //hybrid功能配置的json列表
    private List<SettingEntity> mList;



}
