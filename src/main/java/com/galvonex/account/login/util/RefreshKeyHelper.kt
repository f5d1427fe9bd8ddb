/*
 * Decides, on an activity event, whether the security key needs refreshing and, if so, sends an
 * asynchronous refresh request. The checks run in order: skip on LoginActivity, skip when not
 * logged in, and skip within 12960000 ms (3.6 hours) of the last successful login. Only after
 * these is the last refresh time compared against one day. A successful response records the new
 * refresh time, while an unsuccessful body or error code 40020 logs the user out.
 */
package com.galvonex.account.login.util

import android.app.Activity
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.AccountHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.request.TTRefreshKeyRequest
import com.galvonex.account.portal.AccountManager
import com.galvonex.language.LanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

/**
 * 安全密钥刷新帮助类
 */
object RefreshKeyHelper {

    /**
     * 尝试刷新密钥，刷新失败时退出登录
     */
    @JvmStatic
    fun refreshKeyIfNeeded(activity: Activity) {
        if (activity is LoginActivity) {
            return
        }
        if (!AppPrefs.isLogin()) {
            return
        }
        val lastLoginTime = AppPrefs.getLastLoginSuccess()
        val currentMillis = System.currentTimeMillis()
        if (currentMillis - lastLoginTime <= 12960000L) {
            //距上次登录成功不超过 12960000 毫秒时不刷新
            return
        }
        // For example, a last refresh 25 hours ago gives an interval of 90000000 ms, which is
        // above the 86400000 ms day, so a request is sent. A stored time of 0 would also qualify.
        val now = System.currentTimeMillis()
        val lastKeyRefreshTime = AccountHelper.getLastRefreshKeyTime()
        val refreshKeyInterval = now - lastKeyRefreshTime
        val ONE_DAY_MILLIS = (24 * 60 * 60 * 1000).toLong()
        if (refreshKeyInterval > ONE_DAY_MILLIS) {
            //大于一天自动刷新
            val ttRefreshKeyRequest = TTRefreshKeyRequest(object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(data: BaseOppoResponse?) {
                    handleResponse(data)
                }

                private fun handleResponse(data: BaseOppoResponse?) {
                    if (data!!.responseBody.success) {
                        //刷新密钥成功
                        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis())
                    } else {
                        //刷新密钥失败
                        AccountManager.getInstance().logout(activity)
                    }
                }

                // Other failures, including a null exception, leave the stored refresh time
                // unchanged, so the next qualifying call tries again.
                override fun onFail(exception: NetworkException?) {
                    if (exception?.errorCode == 40020) {
                        AccountManager.getInstance().logout(activity)
                    }
                }
            })
            // The session language is set on the shared NetManager before the request is queued.
            NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
            NetManager.getInstance().enqueue(ttRefreshKeyRequest)
        }
    }
}
