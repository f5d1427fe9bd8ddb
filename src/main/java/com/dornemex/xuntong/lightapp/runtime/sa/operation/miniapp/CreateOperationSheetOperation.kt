/*
 * Hands a mini-app JS request's params to a JsBridgeInvoker taken from the constructor args, and
 * leaves the response pending for the bridge to finish. Missing params end the call as a failure
 * with an error message, while a missing invoker throws.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsBridgeInvoker
import com.alnedex.im.R

class CreateOperationSheetOperation(activity: Activity, vararg args: Any) : MiniAppOperation(activity, *args) {

    override fun dispose(req: JsRequest, resp: JsResponse) {
        // Set before super.dispose runs; only the params-error branch clears it again, otherwise
        // resp stays pending while the bridge handles it.
        resp.isPending = true
        super.dispose(req, resp)

        val bridge = getImplFromArgs<JsBridgeInvoker>(JsBridgeInvoker::class.java)
                ?: throw IllegalArgumentException(ResourceUtils.getStringFormatted(R.string.not_support_use, JsBridgeInvoker::class.java.name))
        val params = req.params ?: run {
            resp.setSuccess(false)
            resp.setError(ResourceUtils.getStringById(R.string.analyse_params_error))
            resp.isPending = false
            return
        }
        bridge.invokeOperation(params, resp)
    }

    companion object {

    }
}
