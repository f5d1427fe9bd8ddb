/*
 * Sends an avatar image, identified by file id and URL, to the server for review and reports the
 * outcome through a callback with two methods. getInstance hands out one shared instance, creating
 * it when none exists. setInstance can replace that instance or clear it, and the next getInstance
 * call then creates a new one. Each audit builds a request that wraps an AvatarAuditResponse
 * adapter and queues it on the network manager. The adapter turns the network result into a
 * callback call.
 */
package com.galvonex.oppobiz.avatar

import android.text.TextUtils
import com.melvenix.android.util.ResourceUtils
import com.alnedex.im.R
import com.galvonex.log.Logger2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

/**
 * 头像审核类
 */
class AvatarAuditManager {

    companion object {
        private var instance: AvatarAuditManager? = null

        fun setInstance(avatarAuditManager: AvatarAuditManager?) {
            this.instance = avatarAuditManager
        }

        fun peekInstance(): AvatarAuditManager? {
            return instance
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): AvatarAuditManager? {
            if (peekInstance() == null) {
                setInstance(AvatarAuditManager())
            }
            return peekInstance()
        }
    }

    interface AuditCallback {
        fun onSuccess(result: String)
        fun onFail(message: String)
    }

    fun auditAvatar(fileId: String, fileUrl: String, callback: AuditCallback) {
        val request = AvatarAuditRequest(AvatarAuditResponse(callback)).apply {
            setParams(fileId, fileUrl)
        }
        NetManager.getInstance().enqueue(request)
    }


    class AvatarAuditResponse(private val callback: AuditCallback) : Response.ResponseCallback<String>() {
        override fun onSuccess(result: String?) {
            // A null or empty result counts as a failure, so onSuccess only ever receives
            // non-empty text.
            if (!TextUtils.isEmpty(result)) {
                callback.onSuccess(result!!)
            } else {
                callback.onFail(ResourceUtils.getString(R.string.oppo_avatar_audit_error))
            }
        }

        override fun onFail(netWorkEx: NetworkException) {
            val errorCode = netWorkEx.errorCode
            // The error code selects a message for the log only; for example, code 200003 logs its
            // own message, but the caller still gets the same generic localized audit-error string
            // as every other code.
            val message = when (errorCode) {
                500 -> "内部服务异常"
                4001 -> "认证鉴权失败"
                200001 -> "获取文件流失败"
                200002 -> "头像上传失败"
                200003 -> "头像审核不通过"
                else -> "头像审核失败"
            }

            Logger2.error(message)
            callback.onFail(ResourceUtils.getString(R.string.oppo_avatar_audit_error))
        }

    }
}
