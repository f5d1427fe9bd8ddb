/*
 * Decides whether a link for an app should open as a mini app, based on the locally stored portal
 * record for that app id. Each entry point starts MiniAppActivity and returns true only when the
 * record exists and is marked as a mini app. Otherwise it returns false and the caller handles the
 * link another way.
 */
package com.galvonex.web.miniapp.jump

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.dao.PortalModelDao
import com.galvonex.web.hybrid.WebLogger
import com.galvonex.web.miniapp.MiniAppActivity
import com.galvonex.web.miniapp.MiniAppParams

object MiniAppJumper {
    /**
     * httpUrl跳转，兼容处理检测跳转的httpUrl消息是否为轻应用消息
     */
    fun gotoMiniAppByHttpUrl(activity: Activity, appId: String, url: String): Boolean {
        // app是否上架
        val portalModel = PortalModelDao().queryById(appId)
        if (portalModel != null && portalModel.miniApp && !TextUtils.isEmpty(url)) {
            val builder = Uri.parse(url).buildUpon()
            // The http URL keeps its path, query and fragment but gets the scheme miniapp and the
            // app id as its authority. For example, path /p with query x=1 for app a1 stays /p
            // with x=1 under miniapp and a1.
            val miniAppUri = builder.scheme("miniapp")
                .authority(appId)
                .build()
            WebLogger.logMessage("miniapp httpUrlCompatGotoMiniApp,miniAppUri = $miniAppUri")
            MiniAppActivity.start(
                activity,
                MiniAppParams.Builder()
                    .setUrl(miniAppUri.toString())
                    .setAppId(appId)
            )
            return true
        }
        return false
    }

    /**
     * 轻应用消息跳转，兼容处理检测跳转的轻应用消息是否为小程序
     */
    fun gotoMiniAppByLightApp(activity: Activity, appId: String, url: String): Boolean {
        // app是否上架
        val portalModel = PortalModelDao().queryById(appId)
        // Unlike the http variant, an empty url is not rejected here and is passed on unchanged.
        if (portalModel != null && portalModel.miniApp) {
            WebLogger.logMessage("miniapp lightAppcompatGotoMiniApp,appId = $appId")
            MiniAppActivity.start(
                activity,
                MiniAppParams.Builder()
                    .setUrl(url)
                    .setAppId(appId)
            )
            return true
        }
        return false
    }
}
