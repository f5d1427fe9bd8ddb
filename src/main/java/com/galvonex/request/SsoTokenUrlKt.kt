/*
 * Builds the SSO token URL used by LightAppSsoTokenReq. A package-name check picks either the
 * gateway path or the v2 path, and UrlUtils.createDefaultUrl expands the chosen path.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

/**
 * ssoToken url
 * HOST + /gateway/sso-service/lapp/getSsoToken
 * 或 HOST + /sso-service/v2/lapp/getSsoToken
 */
fun getSsoTokenUrl(): String {
    return buildSsoTokenUrl()
}

private fun buildSsoTokenUrl(): String {
    val packageName = AppContext.getApplication().packageName
    val isTypeB = packageName != "" && packageName != ""
    return if (isTypeB) {
        UrlUtils.createDefaultUrl("/gateway/sso-service/lapp/getSsoToken")
    } else {
        UrlUtils.createDefaultUrl("/sso-service/v2/lapp/getSsoToken")
    }
}
