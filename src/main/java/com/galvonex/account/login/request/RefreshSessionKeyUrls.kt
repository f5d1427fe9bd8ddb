/*
 * Builds the session-key refresh URL through UrlUtils, choosing a v2 path or an unversioned path
 * by the application's package name.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getRefreshSessionKeyUrl() = buildRefreshSessionKeyUrl()

// Endpoint version depends on the application package
private fun buildRefreshSessionKeyUrl(): String {
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/v2/login/sessionkey/refresh")
    }
    // Unlike the other endpoints here, the fallback path has no version segment.
    return UrlUtils.buildDefaultUrl("/sso-service/login/sessionkey/refresh")
}
