/*
 * Base request that signs its parameters: getHeaders adds NetSignUtil's signed headers, built from
 * params and url, on top of the base headers.
 */
package com.galvonex.account.login.request

import com.galvonex.account.login.util.NetSignUtil
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import java.util.TreeMap

abstract class BaseSignRequest<T>(
    method: Int,
    url: String,
    listener: Response.ResponseCallback<T>
) : Request<T>(method, url, listener) {

    override fun getHeaders(): MutableMap<String, String> {
        // TreeMap orders keys by name, so a HashMap from a subclass is signed in a stable order.
        // params is read here, so it must be complete before headers are built.
        val treeMap = TreeMap<String, String>()
        treeMap.putAll(params)
        val signHeaders = NetSignUtil.buildSignedHeaders(treeMap, url)
        return super.getHeaders().apply {
            putAll(signHeaders)
        }
    }
}
