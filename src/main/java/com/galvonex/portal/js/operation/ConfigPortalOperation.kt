/*
 * Serves a JavaScript bridge call that configures the portal page. TypedOperation resolves a
 * ConfigPortalCallback implementation from the given modules and passes it to dispatchImpl.
 * dispatchImpl reads the request's JSON params and forwards the showAppSetting flag to that
 * callback. Missing params produce a failed response with a localized error.
 */
package com.galvonex.portal.js.operation

import android.app.Activity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation
import com.alnedex.im.R
import com.galvonex.log.Logger2

/**
 * The modules are forwarded unchanged to TypedOperation, which uses getImplClass to find the
 * callback among them.
 */
class ConfigPortalOperation(activity: Activity, vararg modules: Any?) : TypedOperation<ConfigPortalOperation.ConfigPortalCallback>(activity, *modules) {

    protected override fun getImplClass(): Class<ConfigPortalCallback>  = ConfigPortalCallback::class.java

    override fun dispatchImpl(req: JsRequest, resp: JsResponse, onConfigPortal: ConfigPortalCallback) {
        val jsonObject = req.getParams()
        if (jsonObject == null) {
            resp.setSuccess(false)
            resp.setError(ResourceUtils.getStringById(R.string.analyse_params_error))
            return
        }


        // The callback is called only when the key is present, so other config requests leave the
        // current setting untouched.
        if(jsonObject.has("showAppSetting")){
            Logger2.debug("ConfigPortalOperation",": ")
            // A value that cannot be read as a boolean falls back to true.
            val showAppSetting = jsonObject.optBoolean("showAppSetting",true)
            onConfigPortal.setShowAppSetting(showAppSetting)
        }

    }


    interface ConfigPortalCallback {
        fun setShowAppSetting(showAppSetting:Boolean)
    }

    companion object
}
