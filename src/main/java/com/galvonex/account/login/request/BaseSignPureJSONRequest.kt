/*
 * Base for POST-style requests whose body is the JSON string from getPureJSON. NetSignUtil
 * flattens that JSON into a sorted map, which serves both as the request parameters and as the
 * input for the signed headers added on top of the base headers.
 */
package com.galvonex.account.login.request

import com.galvonex.account.login.util.NetSignUtil
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

abstract class BaseSignPureJSONRequest<T>(
    url: String,
    listener: Response.ResponseCallback<T>
) : Request<T>(1, url, listener) {
    override fun getParams(): Map<String, String> {
        return NetSignUtil.jsonToTreeMap(getPureJSON())
    }

    override fun getHeaders(): MutableMap<String, String> {
        // getPureJSON is called again here, separately from getParams. It must yield the same
        // content on each call, or the signature will not match the parameters that are sent.
        val params = NetSignUtil.jsonToTreeMap(getPureJSON())
        val headers = NetSignUtil.buildSignedHeaders(params, url)
        return super.getHeaders().apply {
            putAll(headers)
        }
    }

    abstract fun getPureJSON(): String

}
