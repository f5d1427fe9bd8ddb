/*
 * Asks the medal gateway for a user's medal count and workstation details. The user code and open
 * token are built into the URL when the request is constructed, so the token is read once at that
 * time.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.storage.prefs.EmpAccountManager
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

class GetMedalAndStationUrlRequest(val num: String, listener: ResponseCallback<GetMedalAndStationUrlRequest.MedalAndStationUrlResult>?) : Request<GetMedalAndStationUrlRequest.MedalAndStationUrlResult>(Method.GET,
        UrlUtils.buildUrl("gateway/yzj-lap/api/medal/getMedalUrl?userCode=$num&token=${EmpAccountManager.getInstance().openToken}"), listener) {
    override fun parse(result: String?): MedalAndStationUrlResult {
        // This is a plain substring test on the raw text. When it passes, the nested data.data
        // object must contain medal and station objects with these fields, or a JSON exception is
        // thrown. Otherwise the result is a count of "0" with empty strings.
        if(result != null&&result.contains("data")){
            val data = JSONObject(result).getJSONObject("data").getJSONObject("data")
            return MedalAndStationUrlResult(data.getJSONObject("medal").get("count").toString(),
                    data.getJSONObject("station").get("workStationDesc").toString(),
                    data.getJSONObject("station").get("stationMoUrl").toString(),
                    data.getJSONObject("medal").get("medalMoUrl").toString())
        }

        return MedalAndStationUrlResult("0","","","")
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    data class MedalAndStationUrlResult(val count:String,
                                        val workStationDesc:String,
                                        val stationMoUrl:String,
                                        val medalMoUrl:String)
}
