/*
 * Builds the password-reset URL through UrlUtils, choosing a v3 or v2 path by the running
 * application's package name.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getResetPswUrl() = buildResetPswUrl()

// Endpoint version depends on the application package
private fun buildResetPswUrl(): String {
    // A package-name match selects v3; every other package falls through to v2.
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/user/v3/psw/reset")
    }
    return UrlUtils.buildDefaultUrl("/sso-service/user/v2/psw/reset")
}
