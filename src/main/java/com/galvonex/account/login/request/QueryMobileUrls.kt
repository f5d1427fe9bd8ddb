/*
 * Builds the mobile-query URL through UrlUtils, choosing a v3 or v2 path by the running
 * application's package name.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getQueryMobileUrl() = buildQueryMobileUrl()

// Endpoint version depends on the application package
private fun buildQueryMobileUrl(): String {
    // A package-name match selects the v3 query path; all other packages receive v2.
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/user/v3/queryMobile")
    }
    return UrlUtils.buildDefaultUrl("/sso-service/user/v2/queryMobile")
}
