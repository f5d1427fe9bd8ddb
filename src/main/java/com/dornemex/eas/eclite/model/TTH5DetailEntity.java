/*
 * Lets any serializable entity carry a TtExt holding link, device and flag values parsed from a
 * message's param JSON. parseAndSetTtExt builds and stores a TtExt only when the JSON has a device
 * or urlMb key, so JSON without either leaves the entity's current TtExt untouched.
 * getTtExtFromParamJSON reads nine keys with optInt and optString, so absent keys become 0 or an
 * empty string.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

public interface TTH5DetailEntity extends Serializable {
    TTH5DetailEntity.TtExt getTTExt();

    void setTTExt(TTH5DetailEntity.TtExt extInfo);

    /**
     * paramJSONObject must be non-null. Example: {"urlMb":"m"} alone yields a TtExt with urlMb
     * "m", urlPc and both display names empty, and every int field 0.
     */
    static void parseAndSetTtExt(TTH5DetailEntity entity, JSONObject paramJSONObject) {
        if (paramJSONObject.has("device") || paramJSONObject.has("urlMb")) {
            TtExt ttExt = getTtExtFromParamJSON(paramJSONObject);
            entity.setTTExt(ttExt);
        }
    }

    static TtExt getTtExtFromParamJSON(JSONObject paramJSONObject) {
        TtExt ttExt = new TtExt();
        ttExt.personal = paramJSONObject.optInt("personal");
        ttExt.device = paramJSONObject.optInt("device");
        ttExt.urlPc = paramJSONObject.optString("urlPc");
        ttExt.urlMb = paramJSONObject.optString("urlMb");
        ttExt.navBarFlag = paramJSONObject.optInt("navBarFlag");
        ttExt.sensitiveFlag = paramJSONObject.optInt("sensitiveFlag");
        ttExt.verifyInterval = paramJSONObject.optInt("verifyInterval");
        ttExt.displayNameCn = paramJSONObject.optString("displayNameCn");
        ttExt.displayNameEn = paramJSONObject.optString("displayNameEn");
        return ttExt;
    }

     /**
      * Declared inside an interface, so it is implicitly public and static and can be built
      * without an entity instance; it has only public fields.
      */
     class TtExt implements Serializable {
        /**
         * 是/否是个人应用
         */
        public int personal;

        /**
         * pc终端访问链接地址
         */
        public String urlPc;

        /**
         * 支持设备
         */
        public int device;

        /**
         * 手机端访问链接页面访问地址
         */
        public String urlMb;

        /**
         * 显示的导航栏名称
         */
        public String displayNameCn;
        /**
         * 显示的导航栏名称(英)
         */
        public String displayNameEn;

        /**
         * 是否显示顶部菜单栏
         */
        public int navBarFlag;

        /**
         * 是否敏感应用
         */
        public int sensitiveFlag;

        /**
         * 授权检查间隔时间
         */
        public int verifyInterval;
    }
}
