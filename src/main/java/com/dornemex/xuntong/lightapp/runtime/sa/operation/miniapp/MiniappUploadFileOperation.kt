/*
 * Handles a mini app's request to upload one local file. It checks the url, name and filePath
 * parameters and limits which files may be sent. It then builds an UploadFileChannelRequest and
 * queues it on NetManager. The response is completed later by two parts: the progress listener,
 * which resolves it repeatedly with state "process", and UploadCallback, which sends the final
 * result. Both write into the same JSON object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvonex.common.util.StringUtils2
import com.galvonex.utils.PathUtils
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.MiniAppRequestResult
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.UploadFileChannelRequest
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.ProgressRequestBody
import com.galvonex.networksdk.network.Response
import org.json.JSONObject
import java.io.File

class MiniappUploadFileOperation(activity: Activity?, vararg args: Any?) :
    MiniAppOperation(activity, *args) {

    companion object

    /**
     * Byte length of the file, set just before the request is queued and reported with every
     * progress update.
     */
    var total: Long = 0
        private set

    override fun dispose(req: JsRequest, resp: JsResponse) {
        // Pending is set before any check, because the response is finished later by the
        // asynchronous listener or callback rather than when dispose returns.
        resp.setPending(true)
        super.dispose(req, resp)
        val params = req.params
        if (params == null) {
            resp.onFail("uploadFile task fail,request param is null!")
            return
        }
        val url = params.optString("url")
        if (TextUtils.isEmpty(url)) {
            resp.onFail("uploadFile task fail,request url is null!")
            return
        }
        if (!StringUtils2.isHttpUrl(url)) {
            resp.onFail("uploadFile task fail,illegal http request url!")
            return
        }
        val name = params.optString("name")
        if (TextUtils.isEmpty(name)) {
            resp.onFail("uploadFile task fail,name is null!")
            return
        }

        val filePath = params.optString("filePath")
        if (TextUtils.isEmpty(filePath)) {
            resp.onFail("uploadFile task fail,filePath is null!")
            return
        }
        val file = File(filePath)
        // The trailing separator makes the prefix test match whole folder names, so a dataDir of
        // "/data/data/app" does not match "/data/data/app2/x".
        val privateDir = File(mActivity.applicationInfo.dataDir).canonicalPath + File.separator
        // The canonical form resolves ".." and symbolic links, so a path such as
        // "cache/../databases/db" is checked as the databases folder and is refused.
        val path = file.canonicalPath
        // of the host's private storage, only the mini app's own folder and the cache (its recordings and album pictures) may be sent
        val ownDirs = listOf(PathUtils.getDataDir(appId), mActivity.cacheDir.path).map { File(it).canonicalPath + File.separator }
        // Existing files outside private storage pass this check. A missing file and a forbidden
        // file get the same failure message.
        if (!file.exists() || (path.startsWith(privateDir) && ownDirs.none { path.startsWith(it) })) {
            resp.onFail("uploadFile task fail,target file is not exists!")
            return
        }
        total = file.length()

        val id = params.optString("id")
        val headerJson = params.optJSONObject("header")
        val formData = params.optJSONObject("formData")
        var headerMap = emptyMap<String, String>()
        if (headerJson != null) {
            // Without a header object the map stays empty.
            headerMap = GsonProvider.getGsonSerializeNulls()
                .fromJson(headerJson.toString(), object : TypeToken<Map<String?, String?>?>() {}.type)
        }
        val resultJson = JSONObject()
        // The progress listener and the callback share this object, so the final reply still
        // carries the "total" and "progress" keys from the last progress update.
        val request = UploadFileChannelRequest(url, UploadCallback(resultJson, resp))
        request.setRequestId(id)
        request.setHeader(headerMap)
        request.setData(formData)
        request.setName(name)
        request.setFilePaths(listOf(filePath))
        request.setProgressListener(
            object: ProgressRequestBody.ProgressListener {
                // Each call overwrites the three keys and resolves the same object again.
                override fun onProgress(progress: Int) {
                    resultJson.put("state", "process")
                    resultJson.put("total", total)
                    resultJson.put("progress", progress)
                    resp.resolve(resultJson)
                }
            }
        )
        NetManager.getInstance().enqueue(request)
    }


    /**
     * Turns the network result into the final reply on the shared JSON object, or into an error
     * reply.
     */
    class UploadCallback(
        private val resultJson: JSONObject,
        private val resp: JsResponse
    ): Response.ResponseCallback<MiniAppRequestResult>() {
        override fun onSuccess(o: MiniAppRequestResult) {
            handleSuccess(o)
        }

        protected open fun handleSuccess(result: MiniAppRequestResult) {
            resultJson.put("state", "complete")
            resultJson.put("statusCode", result.statusCode)
            // putOpt leaves out "data" when the result is null.
            resultJson.putOpt("data", result.result)
            resp.resolveAndSend(resultJson, true)
        }

        /**
         * The error code and message are copied from the exception onto the response, which is
         * then sent as failed.
         */
        override fun onFail(exception: NetworkException) {
            resp.setErrorCode(exception.errorCode)
            resp.setSuccess(false)
            resp.setError(exception.errorMessage)
            resp.send(true)
        }
    }

}
