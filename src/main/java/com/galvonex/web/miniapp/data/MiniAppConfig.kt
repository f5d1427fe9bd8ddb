/*
 * Gson fills these fields from the app.json inside a mini-app package: the app's identity, logo
 * path, window styling, entry path and location rules. The nested Window and Entries classes
 * mirror the nested JSON objects.
 */
package com.galvonex.web.miniapp.data

import com.galvonex.request.IProguardKeeper

/**
 * 小程序配置文件对应类
 */
class MiniAppConfig : IProguardKeeper {

    var appId : String? = null
    var appName : String? = null
    var logo : String? = null
    var window: Window?=null
    var entries: Entries?=null
    /**
     * Maps a requested URL path to a replacement path. MiniAppData.resolveUrl looks up the path as
     * an exact key, so a key must match the path character for character.
     */
    var locationRules: Map<String, String>? = null

    override fun toString(): String {
        return "MiniAppConfig(appId=$appId, appName=$appName, logo=$logo, window=$window, entries=$entries, locationRules=$locationRules)"
    }

    class Window : IProguardKeeper {
        var navigationBarBackgroundColor : String? = null
        var navigationBarTextStyle: String? = null
        var navigationStyle: String? = null
        var backgroundColor: String? = null
        var backgroundTextStyle: String? = null
        /**
         * Stays false when the JSON omits the field, since the class has a no-argument constructor
         * that Gson can use.
         */
        var isEnablePullDownRefresh = false

        override fun toString(): String {
            return "Window(navigationBarBackgroundColor=$navigationBarBackgroundColor, navigationBarTextStyle=$navigationBarTextStyle, navigationStyle=$navigationStyle, backgroundColor=$backgroundColor, backgroundTextStyle=$backgroundTextStyle, isEnablePullDownRefresh=$isEnablePullDownRefresh)"
        }
    }

    class Entries : IProguardKeeper {
        /**
         * Entry path used when the launch URL has no path, and always used as the path by
         * MiniAppData.buildEntryUri.
         */
        var mobile: String?=null

        override fun toString(): String {
            return "Entries(mobile=$mobile)"
        }
    }
}
