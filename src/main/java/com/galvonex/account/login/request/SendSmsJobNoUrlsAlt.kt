/*
 * Builds the job-number SMS send URL through UrlUtils, choosing v3 or v2 by package name, with the
 * same paths as getSendSmsJobNoUrl.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.common.AppContext

fun getSendSmsJobNoAltUrl() = buildSendSmsJobNoAltUrl()

// Endpoint version depends on the application package
private fun buildSendSmsJobNoAltUrl(): String {
    // The branches and paths match buildSendSmsJobNoUrl, so both getters return equal URLs.
    if (AppContext.getApplication().packageName == "" || AppContext.getApplication().packageName == ""){
        return UrlUtils.buildDefaultUrl("/sso-service/sms/v3/send/jobno")
    }
    return UrlUtils.buildDefaultUrl("/sso-service/sms/v2/send/jobno")
}
