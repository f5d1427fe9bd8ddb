/*
 * Plain app-center entry whose public fields are accessed directly. logo is an int used locally,
 * alongside the string logoUrl.
 */
package com.galvonex.domain;

import com.galvonex.request.IProguardKeeper;

/**
 * Description：应用中心数据Bean
 */

public class CommonAppBean implements IProguardKeeper {
    public String appId;
    public String pid;
    public String appName;
    public String appGuideUrl;
    public String appUrl;
    public boolean miniApp;
    public int appType;
    public String logoUrl;
    //本地使用的数据
    public int logo;
}
