/*
 * Builds the forgotten-password URL through UrlUtils, choosing a v3 or v2 path by the running
 * application's package name.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getForgetPswUrl() = buildForgetPswUrl();

// Endpoint version depends on the application package
private fun buildForgetPswUrl(): String{
    // A match on the package name selects the v3 path; every other package falls through to v2.
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/user/v3/psw/forget")
    }
    return UrlUtils.buildDefaultUrl("/sso-service/user/v2/psw/forget")
}
