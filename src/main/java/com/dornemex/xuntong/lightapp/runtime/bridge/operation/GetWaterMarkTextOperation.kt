/*
 * Answers a JS bridge call with both watermark texts from AppAdminChecker and the
 * lightAppWaterMarkEnable feature flag, packed into one JSON object and sent in the same call.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation

import android.app.Activity
import com.melvenix.android.data.prefs.AppAdminChecker
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.galvonex.config.FeatureConfigsManager
import org.json.JSONObject

class GetWaterMarkTextOperation(activity: Activity) : BaseOperation(activity) {

    override fun dispose(req: JsRequest, resp: JsResponse) {
        resp.isPending = true
        resp.isSuccess = true
        val data = JSONObject()
        data.put("firstWatermark", AppAdminChecker.getFirstWatermark())
        data.put("secondWatermark", AppAdminChecker.getSecondWatermark())
        // The flag falls back to false when the feature config has no such key.
        data.put("lightAppWaterMarkEnable", FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false))
        resp.data = data
        resp.sendNow()
    }

    companion object {

    }

}
