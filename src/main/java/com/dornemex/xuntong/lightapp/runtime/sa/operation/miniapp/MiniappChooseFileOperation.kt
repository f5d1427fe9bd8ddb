/*
 * Opens a file picker on the main thread for up to count files. It then resolves the pending JS
 * call with each file's size, name and path under tempFiles. The base dispose runs before the
 * params are read, and the reply comes later from the picker callback through mResp, not from
 * dispose.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.galvonex.filemanager.FileExplorerLauncher
import com.galvonex.filemanager.callback.FileListCallback
import com.galvonex.filemanager.bean.FileInfo2
import org.json.JSONArray
import org.json.JSONObject

/**
 * 选择文件
 */
class MiniappChooseFileOperation(activity: Activity, vararg args: Any) : MiniAppOperation(activity, *args) {

    /**
     * Starts at 1 and is overwritten from the count param on every call that has params; a missing
     * key also gives 1.
     */
    private var count = 1
    private val fileList: MutableList<String> = ArrayList()

    override fun dispose(req: JsRequest, resp: JsResponse) {
        resp.isPending = true
        super.dispose(req, resp)

        req.params?.also { params ->
            count = params.optInt("count",1)
        }

        runOnMainThread(Runnable {
            FileExplorerLauncher.selectFiles(mActivity, count, object : FileListCallback {
                override fun onFileListReady(fileList: List<FileInfo2>) {
                    sendFileList(fileList)
                }
            })
        })
    }

    private fun sendFileList(fileList: List<FileInfo2?>) {

        //回调给异步调用的js代码-- 客户端通知返回文件路径
        val result = JSONObject()
        val jsonArray = JSONArray()

        fileList.forEach { fileInfo ->
            fileInfo?.also {
                JSONObject().apply {
                    put("size", it.fileSize)
                    put("name", it.getFileName())
                    put("path", it.filePath)
                    jsonArray.put(this)
                }
            }
        }
        result.put("tempFiles", jsonArray)

        mResp.resolve(result)
    }

    companion object {

    }
}
