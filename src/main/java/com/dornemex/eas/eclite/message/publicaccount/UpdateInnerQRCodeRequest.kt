/*
 * Sends a QR code value and its unlimited flag as form parameters to the share-info update
 * endpoint, and turns the raw reply into a Boolean success flag.
 */
package com.dornemex.eas.eclite.message.publicaccount

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class UpdateInnerQRCodeRequest(
    private val qrCode: String,
    private val unlimited: Int,
    responseCallback: Response.ResponseCallback<Boolean>
) : Request<Boolean>(
    1,
    UrlUtils.buildNormalUrl("/openapi/client/v1/invite/c/innerGroupQrcode/updateShareInfo"),
    responseCallback
) {

    override fun parse(result: String?): Boolean {
        // Only the exact body "true" counts as success; null, other casing or any other text gives
        // false.
        return "true" == result
    }

    override fun getParams(): MutableMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("qrcode", qrCode)
            put("unlimited", unlimited.toString())
        }
    }
}
