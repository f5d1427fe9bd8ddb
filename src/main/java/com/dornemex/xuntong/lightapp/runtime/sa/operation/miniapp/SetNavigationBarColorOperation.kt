/*
 * Forwards a mini-app's request to change the navigation bar colours to a JsBridgeInvoker found
 * among the constructor arguments. It requires that implementation, marks the response failed when
 * params are missing, and calls callJs only when both colour keys are present.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsBridgeInvoker
import com.alnedex.im.R

class SetNavigationBarColorOperation(activity: Activity, vararg args: Any?) :
    MiniAppOperation(activity, *args) {

    companion object {
    }

    override fun dispose(req: JsRequest, resp: JsResponse) {
        super.dispose(req, resp)
        // A missing JsBridgeInvoker among the constructor arguments is treated as unsupported and
        // throws, before params are examined.
        val jsBridgeInvoker = getImplFromArgs<JsBridgeInvoker>(JsBridgeInvoker::class.java)
            ?: throw IllegalArgumentException(
                ResourceUtils.getStringFormatted(
                    R.string.not_support_use,
                    JsBridgeInvoker::class.java.name
                )
            )
        val params = req.params
        if (params == null) {
            resp.setSuccess(false)
            resp.setError(ResourceUtils.getStringById(R.string.analyse_params_error))
            return
        }
        // Both keys are needed. With only one of them nothing is called and no error is set.
        if (params.has("frontColor") && params.has("backgroundColor")) {
            jsBridgeInvoker.callJs(
                params.optString("frontColor"),
                params.optString("backgroundColor")
            )
        }
    }
}
