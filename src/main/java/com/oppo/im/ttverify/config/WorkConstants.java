/*
 * Holds workbench constants: a flag value that marks entries needing verification, and, for
 * several external apps, a menu key, a package name or launch scheme, and a download link, with
 * one app having two package names. Only the flag and the two entries of one app are final. The
 * other ten are mutable statics that any code can reassign.
 */
package com.oppo.im.ttverify.config;

/**
 * 一些常量
 */
public class WorkConstants {

    /**
     * A compile-time constant, so Java inlines its value into the code that uses it.
     */
    public static final int WORKBENCH_SENSITIVE_FLAG=1;//敏感需要验证
    //易道菜单
    public static String WORKBENCH_MENU_DIDI="oppdidi";
    //易道的scheme
    public static String WORKBENCH_SHCEME_FIRM_DD="didies://passenger";
    //易道下载链接
    public static String WORKBENCH_DOWNLOADURL_FIRM_DD="https://dc.tt/esappd";

    //MAXHUB的packageName
    public static final  String WORKBENCH_PACKNAME_MAXHUBMOBILE= "com.cvte.maxhub.maxhubmobile";

    // MAXHUB下载页
    public static final  String WORKBENCH_DOWNLOADURL_MAXHUBMOBILE="https://www.maxhub.vip/share";


    //中航
    public static  String WORKBENCH_MENU_ZHONGHANG="oppzhonghang";
    //中航的packageName
    public static String WORKBENCH_PACKNAME_ZHONGHANG="com.travelsky.bluesky";
    //中航下载链接
    public  static  String  WORKBENCH_DOWNLOADURL_ZHONGHANG="http://bluesky.travelsky.com/BlueSkyMobile/download/MobileOBT.Client.Android.apk";
    //美呀
    public static  String WORKBENCH_MENU_MEIYA="oppmeiya";
    //美呀的packageName
    public static String WORKBENCH_PACKNAME_MEIYA="com.yf.shinetour";
    //美呀的packageName2
    public static String WORKBENCH_PACKNAME_MEIYA_2="com.meiya.app.ge";
    //美呀的download
    public static String WORKBENCH_DOWNLOADURL_MEIYA="http://112.124.127.37:6003/APP/Android/ShineTour.apk";

}
