/*
 * Reads three theme colours from the activity's resources and returns them to the JS side as
 * "#RRGGBB" strings under style.FC18, FC31 and FC32.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation
import com.alnedex.im.R
import org.json.JSONObject

class MiniAppStyleOperation(activity: Activity?, vararg callbacks: Any) : BaseOperation(activity, *callbacks) {

    override fun dispose(req: JsRequest, resp: JsResponse) {
        resp.isPending = true
        val fc18 = mActivity.resources.getColor(R.color.theme_fc18)
        val fc31 = mActivity.resources.getColor(R.color.fc31)
        val fc32 = mActivity.resources.getColor(R.color.fc32)

        val result = JSONObject()
        val styleObj = JSONObject()
        // toHexString gives eight digits for an opaque ARGB colour, so 0xFF1A2B3C becomes
        // "FF1A2B3C". Dropping the first two characters removes the alpha byte and leaves
        // "#1A2B3C". This relies on the alpha byte taking two hex digits, which holds when alpha
        // is at least 0x10.
        val fc18Hex = Integer.toHexString(fc18).uppercase()
        val fc31Hex = Integer.toHexString(fc31).uppercase()
        val fc32Hex = Integer.toHexString(fc32).uppercase()
        styleObj.putOpt("FC18", "#${fc18Hex.subSequence(2, fc18Hex.length)}")
        styleObj.putOpt("FC31", "#${fc31Hex.subSequence(2, fc31Hex.length)}")
        styleObj.putOpt("FC32", "#${fc32Hex.subSequence(2, fc32Hex.length)}")

        result.put("style", styleObj)

        resp.resolveAndSend(result, true)
    }

    companion object {

    }
}
