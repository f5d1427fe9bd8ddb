/*
 * Holds the settings of the public service account linked to a light app: whether the service is
 * enabled, whether its configuration is still pending, the service id and key, event data, and the
 * service's person-detail object.
 */
package com.galvonex.web.request.model;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

/**
 * 轻应用对应公共号对象
 *
 */

public class CsPubAppModel implements IProguardKeeper {
    private int fUseService;// 是否启用应用号 1是启用 0是没启用,需要监听推送,点小图标会出现按钮
    private boolean fConfig; //配置标志位true:配置未完成，显示配置中,false 已有配置
    private String fSerPubID;//服务号id

    private String fEventData; //根据标签id获取详情 动态标签
    /**
     * The only setter is for fSerPubPersonDetail, so this field and the other four are never
     * assigned by any code here and keep their defaults (0, false, null) unless filled in some
     * other way.
     */
    private String fSerPubKey;
    private PersonDetail fSerPubPersonDetail;//服务号详情对象

    public int getfUseService() {
        return fUseService;
    }

    public boolean isfConfig() {
        return fConfig;
    }

    public String getfSerPubID() {
        return fSerPubID;
    }

    public String getfEventData() {
        return fEventData;
    }

    public String getfSerPubKey() {
        return fSerPubKey;
    }

    public void setfSerPubPersonDetail(PersonDetail fSerPubPersonDetail) {
        this.fSerPubPersonDetail = fSerPubPersonDetail;
    }

    public PersonDetail getfSerPubPersonDetail() {
        return fSerPubPersonDetail;
    }
}
