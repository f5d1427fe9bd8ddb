/*
 * Wraps the account's SMS, code-check, password and binding requests, and posts each outcome to
 * one of five LiveData fields that the screen observes. Every method builds a request with an
 * anonymous ResponseCallback, sets the NetManager session to the effective language, then enqueues
 * it. Success posts the body's success flag and message, and failure posts false with the
 * exception's message. smsResult is shared by the three SMS methods and bindResult by bindDevice
 * and bindPhone, so an observer cannot tell which call produced a value. The bind calls also
 * record analytics events, and no state is kept between calls beyond the LiveData values.
 */
package com.galvonex.account.login.viewmodle

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.request.OppoBindDeviceRequest
import com.galvonex.account.login.request.OppoBindPhoneRequest
import com.galvonex.account.login.request.OppoForgetPwdRequest
import com.galvonex.account.login.request.OppoResetPwdRequest
import com.galvonex.account.login.request.OppoSendSmsByJobNoAndPhoneRequest
import com.galvonex.account.login.request.OppoSendSmsByJobNoRequest
import com.galvonex.account.login.request.OppoSendSmsRequest
import com.galvonex.account.login.request.OppoVaildCodeByJobNoRequest
import com.galvonex.language.LanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

class OppoPwdViewModel : ViewModel() {
    /**
     * Fed by sendSms, sendSmsByJobNo and sendSmsByJobNoAndPhone; the latest reply overwrites the
     * last, whichever method sent it.
     */
    val smsResult = MutableLiveData<ViewModelResultBean>()
    /**
     * Written by both bindDevice and bindPhone.
     */
    val bindResult = MutableLiveData<ViewModelResultBean>()
    val resetPwdResult = MutableLiveData<ViewModelResultBean>()
    val forgetPwdResult = MutableLiveData<ViewModelResultBean>()
    val validCodeResult = MutableLiveData<ViewModelResultBean>()

    /**
     * Posts to bindResult through setValue, which throws unless called on the main thread, so
     * these callbacks depend on NetManager delivering there.
     */
    fun bindDevice(code: String, jobNo: String, phone: String, mobileAreaCode: String) {
        val bindRequest =
            OppoBindDeviceRequest(code, jobNo, phone, mobileAreaCode, object :
                Response.ResponseCallback<BaseOppoResponse>() {
                // Declared non-null, so Kotlin rejects a null argument at entry and handleResponse
                // never sees one.
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    // The server's flag and message pass through unchanged; for example, a body
                    // with success false and message m posts ViewModelResultBean(false, m).
                    bindResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )
                    // Logged under login/bind_device after the result is posted.
                    AnalyticsTracker.trackWithArgs(
                        "login",
                        "bind_device",
                        "绑定成功"
                    )
                }

                // A null exception yields ViewModelResultBean(false, null), so observers must
                // accept a null message.
                override fun onFail(e: NetworkException?) {
                    bindResult.setValue(ViewModelResultBean(false, e?.errorMessage))
                    AnalyticsTracker.trackWithArgs("login", "bind_device", "绑定失败")
                }
            })
        // Each method repeats this pair: the session language is set first so the queued request
        // carries it.
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(bindRequest)
    }

    /**
     * Requests an SMS for a phone plus area code; the reply lands in the shared smsResult.
     */
    fun sendSms(phone: String, areaCode: String) {
        val sendSmsRequest =
            OppoSendSmsRequest(phone, areaCode, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    // The same pass-through as bindDevice, without analytics.
                    smsResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )
                }

                override fun onFail(e: NetworkException?) {
                    smsResult.setValue(
                        ViewModelResultBean(
                            false,
                            e?.errorMessage
                        )
                    )
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(sendSmsRequest)
    }

    /**
     * Sends the job number with the new and old passwords, and posts the outcome to
     * resetPwdResult.
     */
    fun resetPassword(jobNo: String, newPwd: String, oldPWd: String) {
        val resetRequest =
            OppoResetPwdRequest(jobNo, newPwd, oldPWd, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    resetPwdResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )
                }

                override fun onFail(e: NetworkException?) {
                    resetPwdResult.setValue(
                        ViewModelResultBean(
                            false,
                            e?.errorMessage
                        )
                    )
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(resetRequest)
    }

    /**
     * The outcome goes to forgetPwdResult.
     */
    fun forgetPassword(jobNo: String, code: String, pwd: String, phone: String) {
        val forgetRequest =
            OppoForgetPwdRequest(jobNo, code, phone, pwd, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    forgetPwdResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )
                }

                override fun onFail(e: NetworkException?) {
                    forgetPwdResult.setValue(
                        ViewModelResultBean(
                            false,
                            e?.errorMessage
                        )
                    )
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(forgetRequest)
    }

    /**
     * Checks a code against a job number and posts to validCodeResult.
     */
    fun validateCodeByJobNo(code: String, jobNo: String) {
        val codeRequest =
            OppoVaildCodeByJobNoRequest(code, jobNo, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    validCodeResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )
                }

                override fun onFail(e: NetworkException?) {
                    validCodeResult.setValue(
                        ViewModelResultBean(
                            false,
                            e?.errorMessage
                        )
                    )
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(codeRequest)
    }

    /**
     * Sends an SMS keyed only by job number, posting to the same smsResult as sendSms, so a screen
     * using both sees one combined history.
     */
    fun sendSmsByJobNo(jobNo: String) {
        val sendSmsRequest =
            OppoSendSmsByJobNoRequest(jobNo, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    smsResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )
                }

                override fun onFail(e: NetworkException?) {
                    smsResult.setValue(
                        ViewModelResultBean(
                            false,
                            e?.errorMessage
                        )
                    )
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(sendSmsRequest)
    }

    /**
     * Also writes smsResult, and unlike the other methods it copes with a missing reply.
     */
    fun sendSmsByJobNoAndPhone(jobNo: String, phoneNumber: String) {
        val sendSmsRequest =
            OppoSendSmsByJobNoAndPhoneRequest(jobNo, phoneNumber, object : Response.ResponseCallback<BaseOppoResponse>() {
                // This is the only callback in the file whose result is declared nullable;
                // handleResponse turns null into a failure.
                override fun onSuccess(result: BaseOppoResponse?) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse?) {
                    // A null reply posts false with an empty message, while onFail can post a null
                    // message.
                    if (result == null) {
                        smsResult.setValue(
                            ViewModelResultBean(
                                false, ""
                            )
                        )
                    } else {
                        smsResult.setValue(
                            ViewModelResultBean(
                                result.responseBody.success,
                                result.responseBody.message
                            )
                        )
                    }
                }

                override fun onFail(e: NetworkException?) {
                    smsResult.setValue(
                        ViewModelResultBean(
                            false,
                            e?.errorMessage
                        )
                    )
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(sendSmsRequest)
    }

    /**
     * mActivity is read only by the analytics branches in both callbacks; the request itself does
     * not receive it.
     */
    fun bindPhone(
        mActivity: Activity,
        code: String,
        jobNo: String,
        phone: String,
        mobileAreaCode: String
    ) {
        val bindRequest =
            OppoBindPhoneRequest(code, jobNo, phone, mobileAreaCode, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse) {
                    bindResult.setValue(
                        ViewModelResultBean(
                            result.responseBody.success,
                            result.responseBody.message
                        )
                    )

                    // The login/bind_phone event is logged on every successful reply, followed by
                    // a second event under Me whose name is chosen by the package-name check
                    // below.
                    AnalyticsTracker.trackWithArgs(
                        "login",
                        "bind_phone",
                        "绑定成功"
                    )
                    if (mActivity != null && mActivity.packageName.equals("")) {
                        AnalyticsTracker.trackWithArgs(
                            "Me",
                            "change phone number",
                            "修改成功"
                        )
                    } else {
                        AnalyticsTracker.trackWithArgs(
                            "Me",
                            "change phone number_result",
                            "修改成功"
                        )
                    }
                }

                // Failure mirrors success: bindResult gets false with the exception message, and
                // the same two analytics events are logged with the failure label.
                override fun onFail(e: NetworkException?) {
                    bindResult.setValue(ViewModelResultBean(false, e?.errorMessage))

                    AnalyticsTracker.trackWithArgs("login", "bind_phone", "绑定失败")
                    if (mActivity != null && mActivity.packageName.equals("")) {
                        AnalyticsTracker.trackWithArgs(
                            "Me",
                            "change phone number",
                            "修改失败"
                        )
                    } else {
                        AnalyticsTracker.trackWithArgs(
                            "Me",
                            "change phone number_result",
                            "修改失败"
                        )
                    }
                }
            })
        // As in every method here, the session language is set before the request is queued.
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(bindRequest)
    }

}
