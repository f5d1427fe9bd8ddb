/*
 * Builds the job-number code validation URL through UrlUtils, choosing a v3 or v2 path by the
 * application's package name.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getValidJobNoCodeUrl() = buildValidJobNoCodeUrl()

// Endpoint version depends on the application package
private fun buildValidJobNoCodeUrl(): String{
    // A package-name match selects the v3 validation path; all other packages receive v2.
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/sms/v3/jobno/valid")
    }
    return UrlUtils.buildDefaultUrl("/sso-service/sms/v2/jobno/valid")
}
