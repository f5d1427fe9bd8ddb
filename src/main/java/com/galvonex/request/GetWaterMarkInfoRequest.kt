/*
 * Posts the current user's open_eid to the watermark endpoint with appkey and signature headers,
 * and maps the JSON reply onto WaterMarkInfo through the shared Gson instance.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.config.EnvConfig
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetWaterMarkInfoRequest(listener: ResponseCallback<WaterMarkInfo>?) :
    PureJSONRequest<WaterMarkInfo>(UrlUtils.buildUrl("/openaccess/openadmin/json/getWatermark"), listener) {

    override fun getPureJSON(): String? {
        return JSONObject()
            .put("eid", Me.get().open_eid)
            .toString()
    }

    override fun getHeaders(): Map<String, String> {
        return super.getHeaders().apply {
            put("appkey", "YOUR_APP_KEY")
            put("signature", EnvConfig.headerSignature())
        }
    }

    override fun parse(result: String?): WaterMarkInfo {
        return GsonProvider.getGson().fromJson(result, WaterMarkInfo::class.java)
    }
}
