/*
 * Carries out an HTTP request asked for by a mini-app script and reports the result back through
 * the JsResponse. dispose checks the parameters and builds an HttpChannelRequest with method code,
 * headers, body and content type. It then hands the request to NetManager. From then on the
 * outcome reaches the script only through HttpCallback, which fills a JSONObject created in
 * dispose and sends it, or sends the network error. Any validation failure answers at once through
 * resp.onFail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvonex.common.util.StringUtils2
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.HttpChannelRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.MiniAppRequestResult
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class MiniappRequestOperation(activity: Activity?, vararg args: Any?) : MiniAppOperation(activity, *args) {

    companion object {}

    override fun dispose(req: JsRequest, resp: JsResponse) {

        // Marked pending first because the real answer is sent later from HttpCallback, after
        // dispose has returned.
        resp.setPending(true)
        super.dispose(req, resp)

        val params = req.params
        if (params == null) {
            resp.onFail("request task fail,request param is null!")
            return
        }
        try {
            val url = params.optString("url")
            // optString yields an empty string for a missing url, so an absent url and a blank url
            // both fail here.
            if (TextUtils.isEmpty(url)) {
                resp.onFail("request task fail,request url is null!")
                return
            }
            if (!StringUtils2.isHttpUrl(url)) {
                resp.onFail("request task fail,illegal http request url!")
                return
            }
            val id = params.optString("id")
            val method = params.optString("method", "GET")
            val headerJson =
                params.optJSONObject("header")
            val data = params.optJSONObject("data")
            // The header is optional; without one the request is sent with no extra headers.
            val headerMap: Map<String, String> = if (headerJson != null) GsonProvider.getGsonSerializeNulls()
                .fromJson(headerJson.toString(), object : TypeToken<Map<String, String>>() {}.type) else emptyMap()
            // Upper-casing lets "post" or "Post" select POST. A missing method key falls back to
            // "GET", and anything else, such as "PUT", also becomes 0.
            val methodCode = toMethodCode(method.uppercase(Locale.getDefault()))
            val resultObj = JSONObject()
            val request = HttpChannelRequest(
                methodCode,
                url,
                HttpCallback(resultObj, resp)
            )
            request.setRequestId(id)
            request.setHeader(headerMap)
            request.setData(data)
            // Defaults to JSON. Only the three exact spellings below are checked, in this order,
            // so a header named "Content-type" leaves the default in place.
            var contentType = "application/json"
            if (headerMap["content-type"] != null) {
                contentType = headerMap["content-type"]!!
            } else if (headerMap["Content-Type"] != null) {
                contentType = headerMap["Content-Type"]!!
            } else if (headerMap["CONTENT-TYPE"] != null) {
                contentType = headerMap["CONTENT-TYPE"]!!
            }
            request.contentType = contentType
            // After enqueueing, the script hears nothing more from dispose; success or failure is
            // reported by the HttpCallback built above.
            NetManager.getInstance().enqueue(request)
        } catch (e: JSONException) {
            // JSON errors raised inside the block reject the response with the exception's
            // message.
            resp.reject(e.message, true)
        }
    }

    // POST maps to 1; every other method is sent as GET (0).
    private fun toMethodCode(method: String): Int {
        return when (method) {
            "POST" -> 1
            else -> 0
        }
    }

    /**
     * Receives the network result for one request. resultObj is the empty object created in
     * dispose and becomes the payload sent to the script.
     */
    class HttpCallback(
        private val resultObj: JSONObject,
        private val resp: JsResponse
    ): Response.ResponseCallback<MiniAppRequestResult>() {

        override fun onSuccess(o: MiniAppRequestResult) {
            handleSuccess(o)
        }

        protected open fun handleSuccess(result: MiniAppRequestResult) {
            resultObj.put("statusCode", result.statusCode)
            resultObj.put("header", JSONObject(result.header))
            // putOpt leaves out the data key when result.result is null, so the script then sees
            // only statusCode and header.
            resultObj.putOpt("data", result.result)
            resp.resolveAndSend(resultObj, true)
        }

        /**
         * A network failure copies the exception's code and message onto the response and sends it
         * as unsuccessful instead of resolving it.
         */
        override fun onFail(exception: NetworkException) {
            resp.setErrorCode(exception.errorCode)
            resp.setSuccess(false)
            resp.setError(exception.errorMessage)
            resp.send(true)
        }
    }
}
