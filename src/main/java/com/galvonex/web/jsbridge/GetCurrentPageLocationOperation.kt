/*
 * Answers a JS bridge request by reporting whether the current page is the home page, as "home" or
 * otherwise "single".
 */
package com.galvonex.web.jsbridge

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation
import org.json.JSONObject

class GetCurrentPageLocationOperation(
    activity: Activity?,
    vararg callbacks: Any?
) : TypedOperation<LocationInfo>(activity, *callbacks) {
    companion object

    /**
     * Reports the value given at construction; the value never changes.
     */
    class StaticLocation(private val home: Boolean) : LocationInfo {
        override fun isHome(): Boolean {
            return home
        }
    }

    override fun shouldKeepCallback(): Boolean {
        return true
    }

    /**
     * When info is null, the response is never resolved.
     */
    override fun dispatchImpl(request: JsRequest?, response: JsResponse?, info: LocationInfo?) {
        info?.let {
            val json = JSONObject()
            json.put("location", if (it.isHome()) "home" else "single")
            response?.resolve(json)
        }
    }

    override fun getImplClass(): Class<LocationInfo> {
        return LocationInfo::class.java
    }


}
