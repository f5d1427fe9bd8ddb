/*
 * Builds the mini app's description for the JS side and resolves and sends it through mResp. The
 * app name and logo come from the stored portal record; the product name, host, effective
 * language, shortened version name and a fixed platform are added. The base dispose runs first,
 * and appId and mResp are read only after it returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.melvenix.android.config.AppConfig
import com.melvenix.android.dao.PortalModelDao
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.PortalModel
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.tencent.R
import com.galvonex.language.LanguageManager
import org.json.JSONObject

/**
 * 获取小程序信息.
 */
class GetMiniAppInfoOperation(activity: Activity?, vararg args: Any) : MiniAppOperation(activity, *args) {

    override fun dispose(req: JsRequest, resp: JsResponse) {

        resp.isPending = true
        super.dispose(req, resp)

        //appId
        //appName
        //productName
        //language
        //origin 网络请求的域名
        //version 版本号
        //platform 固定Android
        //logo

        var appName: String? = null
        var logo: String? = null
        // A missing portal record leaves appName and logo null, and putOpt then leaves those keys
        // out of the result instead of writing nulls.
        val model: PortalModel? = PortalModelDao("").queryById(appId)
        if (model != null) {
            appName = model.appName
            logo = model.appLogo
        }

        val productName = ResourceUtils.getStringById(R.string.app_name)
        val origin = AppConfig.host
        val language = LanguageManager.getEffectiveLanguage().language
        val version = ResourceUtils.getVersionName()
        // Only the part before the first hyphen is kept, so "5.2.1-beta" becomes "5.2.1", and a
        // version with no hyphen is used whole.
        val versionSplittedArray = version.split("-")
        val v = versionSplittedArray[0]

        val result = JSONObject().apply {
            putOpt("appId", appId)
            putOpt("appName", appName)
            putOpt("productName", productName)
            putOpt("language", language)
            putOpt("origin", origin)
            putOpt("version", v)
            putOpt("platform", "android")
            putOpt("logo", logo)
        }

        mResp.resolveAndSend(result, true)
    }

    companion object {

    }
}
