/*
 * Cancels a network request for a mini-app. It first checks for params and a non-empty "id", and
 * fails the response with a message if either is missing. Only when "type" is exactly "abort" does
 * it pass that id to NetManager as the tag of the request to cancel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.galvonex.networksdk.network.NetManager

/**
 * Description：
 * <pre>请求任务操作</pre>
 */
class AbortTaskOperation(activity: Activity?, vararg args: Any?):
    MiniAppOperation(activity, *args){

    companion object {
    }

    override fun dispose(req: JsRequest, resp: JsResponse) {
        resp.isPending = false
        super.dispose(req, resp)
        val params = req.params
        if (params == null) {
            resp.onFail("request task action fail,request param is null!")
            return
        }
        val id = params.getString("id")
        if (TextUtils.isEmpty(id)) {
            resp.onFail("request task action fail,request id is empty!")
            return
        }
        // A missing type reads as an empty string, so any value other than "abort" leaves the
        // request running.
        val type = params.optString("type")
        if (type == "abort") {
            //取消请求，传入请求的tag
            NetManager.getInstance().cancel(id)
        }
    }
}
