/*
 * Builds the device-binding URL through UrlUtils, choosing a v3 or v2 path by the running
 * application's package name.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getDeviceBindUrl() =  buildDeviceBindUrl()

// Endpoint version depends on the application package
private fun buildDeviceBindUrl(): String{
    // The package name is read on every call; a match selects v3, and any other package gets v2.
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/user/v3/device/bind")
    }
    return UrlUtils.buildDefaultUrl("/sso-service/user/v2/device/bind")
}
