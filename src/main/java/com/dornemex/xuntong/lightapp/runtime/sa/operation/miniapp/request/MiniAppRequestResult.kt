/*
 * Holds a mini-app request's outcome; statusCode stays -1 until assigned.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request

class MiniAppRequestResult {
    var statusCode: Int = -1
    var header: Map<String, String> = emptyMap()
    var result: String? = null

}
