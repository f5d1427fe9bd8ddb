/*
 * Builds the light-app info URL. A check on the running application's package name selects one of
 * two file-level paths, and UrlUtils.createDefaultUrl turns that path into the full URL.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

/**
 * lappinfo url
 * HOST + sso-service/lapp/info
 * 或 HOST + sso-service/v2/lapp/info
 */
fun getUrl(): String {
    return buildUrl()
}

/**
 * Both paths are read on every buildUrl call, so the URL is rebuilt each time getUrl runs.
 */
private var lappInfoPath = "sso-service/lapp/info"
private var lappInfoPathV2 = "sso-service/v2/lapp/info"

private fun buildUrl(): String {
    val packageName = AppContext.getApplication().packageName
    val isTypeB = packageName != "" && packageName != ""
    return if (isTypeB) {
        UrlUtils.createDefaultUrl(lappInfoPath)
    } else {
        UrlUtils.createDefaultUrl(lappInfoPathV2)
    }
}
