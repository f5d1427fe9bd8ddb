/*
 * Checks which map apps are installed by package name and starts route planning in one of them.
 * Each route method builds a custom-scheme URI from the caller's strings and fires an intent with
 * it. A caller takes a package from getMapInstalled, turns a numeric travel type into a mode
 * string with getModeByBaiduType or getModeByTecentType, and calls the matching to* method, or
 * calls jumpDownloadMapApk to open a store page. The route methods drop most empty optional
 * parameters, percent-encode only place names, and log instead of throwing when starting the
 * intent fails. All members are static and no state is kept.
 */
package com.galvonex.func.jsbridge.h5.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MapRouteUtil {

    public static final String GOOGLE_MAP = "com.google.android.apps.maps";
    public static final String GAODE_MAP = "com.autonavi.minimap";
    public static final String TENXUN_MAP = "com.tencent.map";
    public static final String BAIDU_MAP = "com.baidu.BaiduMap";

    /**
     * 判断一个应用包是否已安装
     *
     * @param context 上下文
     * @param pkgName 应用包名
     * @return 是否安装
     */
    public static boolean isInstalled(Context context, String pkgName) {
        // Null or empty names return false at once, which also keeps the equals call below from
        // running on a null pkgName.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager pckMan = context.getPackageManager();
        // Scans every entry returned for flag 0 and stops at the first exact, case-sensitive
        // packageName match; getMapInstalled pays for one such scan per map it checks.
        List<ApplicationInfo> packageInfo = pckMan.getInstalledApplications(0);
        boolean flag = false;
        for (ApplicationInfo packInfo : packageInfo) {
            if (pkgName.equals(packInfo.packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 跳转应用市场下载地图应用
     *
     * @param context 上下文
     * @param pkgName 应用包名
     */
    public static void jumpDownloadMapApk(Context context, String pkgName) {
        // The package id is appended without encoding, and there is no try/catch here, so if no
        // activity handles the market URI the exception from startActivity reaches the caller.
        String url = "market://details?id=" + pkgName;
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 获取手机已安装的地图（高德、百度、腾讯）
     *
     * @param context 上下文
     * @return 返回安装的地图包名
     */
    public static List<String> getMapInstalled(Context context) {
        // The order is fixed as GAODE_MAP, BAIDU_MAP, TENXUN_MAP and only those three are checked,
        // so GOOGLE_MAP never appears; an empty list means none was found.
        List<String> list = new ArrayList<>();
        if (isInstalled(context, GAODE_MAP)) {
            list.add(GAODE_MAP);
        }
        if (isInstalled(context, BAIDU_MAP)) {
            list.add(BAIDU_MAP);
        }
        if (isInstalled(context, TENXUN_MAP)) {
            list.add(TENXUN_MAP);
        }
        return list;
    }

    /**
     *  调用高德地图路线规划
     * @param context                           上下文
     * @param sourceApplication                  调用导航功能的第三方应用名称
     * @param sid 起点ID
     * @param slat 起点纬度
     * @param slon 起点经度
     * @param sname 起点名称
     * @param did 终点ID
     * @param dlat 终点纬度
     * @param dlon 终点经度
     * @param dname 终点名称
     * @param dev 坐标是否偏转
     * @param t 出行方式
     */
    public static void toGaoDeRoute(Context context, String sourceApplication, String sid, String slat,
                                    String slon, String sname, String did,String dlat,String dlon,String dname,
                                    String dev,String t){
        try {
            // sourceApplication is always written first; a null value becomes the text "null"
            // because StringBuffer.append writes it that way.
            StringBuffer stringBuffer = new StringBuffer("androidamap://route/plan?")
                    .append("sourceApplication=")
                    .append(sourceApplication);
            if (!TextUtils.isEmpty(sid)) {
                stringBuffer.append("&sid=").append(sid);
            }
            if (!TextUtils.isEmpty(slat)) {
                stringBuffer.append("&slat=").append(slat);
            }
            if (!TextUtils.isEmpty(slon)) {
                stringBuffer.append("&slon=").append(slon);
            }
            if (!TextUtils.isEmpty(sname)) {
                // Only names go through Uri.encode, so "A & B" becomes "A%20%26%20B" and cannot
                // split the query; ids and coordinates are appended as given.
                stringBuffer.append("&sname=").append(Uri.encode(sname));
            }
            if (!TextUtils.isEmpty(did)) {
                stringBuffer.append("&did=").append(did);
            }
            stringBuffer.append("&dlat=").append(dlat)
                    .append("&dlon=").append(dlon);
            if (!TextUtils.isEmpty(dname)) {
                stringBuffer.append("&dname=").append(Uri.encode(dname));
            }
            stringBuffer.append("&dev=").append(dev)
                    .append("&t=").append(t);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(stringBuffer.toString()));
            // Any exception, including no activity handling the scheme, is caught and only logged,
            // so the caller gets no failure signal.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }
    }

    /***
     * 百度地图路线规划调用
     *
     * mode - 路线规划的方式（driving、transit、walking、riding，见 getModeByBaiduType）
     * origin - 起点
     * destination - 终点
     * region - 检索区域
     * origin_region - 起点区域
     * destination_region - 终点区域
     * sy - 显示第几条结果
     * index - 交通方案
     * target - 导航结束时跳转的应用类型
     * coord_type - 坐标类型
     *
     * 除 mode 外，参数为空时不拼接
     */
    public static void toBaiDuDirection(Context context,String origin,String destination,String mode,String region,
                                        String originRegion,String destinationRegion,String sy,
                                        String index,String target,String coordType){
        try {
            StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
            // mode is written unchecked, so an unknown type from getModeByBaiduType yields "mode="
            // with an empty value.
            stringBuffer.append("mode=").append(mode);
            if (!TextUtils.isEmpty(origin)) {
                // origin and destination are percent-encoded; region, index, target and coord_type
                // values are appended raw.
                stringBuffer.append("&origin="+Uri.encode(origin));
            }
            if (!TextUtils.isEmpty(destination)) {
                stringBuffer.append("&destination="+Uri.encode(destination));
            }
            if (!TextUtils.isEmpty(region)) {
                stringBuffer.append("&region="+region);
            }
            if (!TextUtils.isEmpty(originRegion)) {
                stringBuffer.append("&origin_region="+originRegion);
            }
            if (!TextUtils.isEmpty(destinationRegion)) {
                stringBuffer.append("&destination_region="+destinationRegion);
            }
            if (!TextUtils.isEmpty(sy)) {
                stringBuffer.append("&sy="+sy);
            }
            if (!TextUtils.isEmpty(index)) {
                stringBuffer.append("&index="+index);
            }
            if (!TextUtils.isEmpty(target)) {
                stringBuffer.append("&target="+target);
            }
            if (!TextUtils.isEmpty(coordType)) {
                stringBuffer.append("&coord_type="+coordType);
            }

            Intent intent = new Intent();
            // Only the data URI is set here; no action or category is added, unlike the other two
            // route methods.
            intent.setData(Uri.parse(stringBuffer.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }
    }

    /**
     * 腾讯地图路线规划调用
     * type - 路线的类型（bus、drive、walk，为空时默认 drive）
     * from - 起点名称
     * fromcoord - 起点坐标
     * to - 终点名称
     * tocoord - 终点坐标
     */
    public static void toTenCent(Context context,String type,String from,String fromCoord,String to,String toCoord){
        StringBuffer buffer = new StringBuffer("qqmap://map/routeplan?")
                .append("type=");
        try {
            if (TextUtils.isEmpty(type)) {
                type = "drive";
            }
            buffer.append(type);

            if (!TextUtils.isEmpty(from)) {
                buffer.append("&from="+Uri.encode(from));
            }
            if (!TextUtils.isEmpty(fromCoord)) {
                buffer.append("&fromcoord="+fromCoord);
            }
            if (!TextUtils.isEmpty(to)) {
                buffer.append("&to="+Uri.encode(to));
            }
            if (!TextUtils.isEmpty(toCoord)) {
                buffer.append("&tocoord="+toCoord);
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(buffer.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }
    }

    /**
     * Maps 0 to driving, 1 to transit, 2 to walking and 3 to riding for toBaiDuDirection's mode;
     * any other number, negatives included, returns an empty string.
     */
    public static String getModeByBaiduType(int type){
        String mode = "";
        switch (type) {
            case 0:
                mode = "driving";
                break;
            case 1:
                mode = "transit";
                break;
            case 2:
                mode = "walking";
                break;
            case 3:
                mode = "riding";
                break;
        }
        return mode;
    }

    /**
     * Maps 0 to drive, 1 to bus and 2 to walk for toTenCent's type; any other number returns an
     * empty string, which toTenCent then replaces with drive.
     */
    public static String getModeByTecentType(int type){
        String mode = "";
        switch (type) {
            case 0:
                mode = "drive";
                break;
            case 1:
                mode = "bus";
                break;
            case 2:
                mode = "walk";
                break;
        }
        return mode;
    }

}
