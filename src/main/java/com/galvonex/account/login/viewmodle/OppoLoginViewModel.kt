/*
 * Handles a login screen and a job-number lookup, reporting each result to the UI through two
 * LiveData streams of ViewModelResultBean. startLogin creates a WechatAuthStartPresenter,
 * registers this view model as its LoginView and starts it. login stores the phone and asks that
 * presenter to log in; the presenter's callbacks onLoginSuccess and showError2 then publish to
 * loginResultLiveData. getPhoneByJobNo sends a network request and publishes success, server
 * rejection or failure to getPhoneByJobNoLiveData. Calls must come in order: startLogin, then
 * login, then the success callback, since each reads lateinit fields set by the step before.
 */
package com.galvonex.account.login.viewmodle

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvenix.android.data.prefs.AccountHelper
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.emp.storage.prefs.EmpAccountManager
import com.alnedex.im.R
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.presenter.AbstractLoginPresenter
import com.galvonex.account.login.presenter.LoginView
import com.galvonex.account.login.presenter2.WechatAuthStartPresenter
import com.galvonex.account.login.request.OppoGetPhoneByJobNoRequest
import com.galvonex.language.LanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.oppobiz.secret.SecretPhoneManager

class OppoLoginViewModel : ViewModel(), LoginView {
    val loginResultLiveData by lazy {
        MutableLiveData<ViewModelResultBean>()
    }
    val getPhoneByJobNoLiveData by lazy {
        MutableLiveData<ViewModelResultBean>()
    }

    /**
     * All three are lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException; bindActivity sets only mActivity, not the presenter.
     */
    private lateinit var mILogin: AbstractLoginPresenter
    private lateinit var mPhone: String
    private lateinit var mActivity: Activity

    /** Ties the view model to the screen without starting a login presenter. */
    fun bindActivity(activity: Activity) {
        mActivity = activity
    }

    /**
     * Each call builds a fresh presenter and replaces any earlier one, which later login calls
     * then use.
     */
    fun startLogin(activity: Activity): AbstractLoginPresenter {
        mActivity = activity
        mILogin = WechatAuthStartPresenter(activity)
        mILogin.setView(this)
        mILogin.start()
        return mILogin
    }

    fun login(phone: String) {
        // Stored before calling the presenter because onLoginSuccess reads it to save the user
        // name and name mapping.
        this.mPhone = phone
        mILogin.login()
    }

    override fun onCodeSent(phone: String?) {

    }

    override fun onLoginSuccess() {
        // Records the refresh time, the phone without its environment prefix as the saved user
        // name, and the phone-to-name mapping, then broadcasts login success and clears the
        // account type.
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis())
        EmpAccountManager.getInstance().putString3(
            "login_user_name",
            AppPrefs.stripEnvPrefix(mPhone)
        )
        AccountHelper.putStringValue(mPhone, Me.get().name)
        mActivity.sendBroadcast(Intent("com.dornemex.xt.login_succeed"))
        AppPrefs.setLoginAccountType("")
        // setValue notifies active observers immediately, so it runs after the account prefs
        // above are written.
        loginResultLiveData.value = ViewModelResultBean(true, "")
        // Store the decrypted bound phone once it is available
        SecretPhoneManager.getInstance().decrypt(AccountHelper.getBindPhone()) {
            // The decrypted bound phone is both persisted under "bind_phone" and set as the
            // default phone on Me.
            SensitiveInfoStore.getStore()
                .encode("bind_phone", it)
            Me.get().defaultPhone = it
        }
    }

    override fun showError2(err: String?) {
        loginResultLiveData.value = ViewModelResultBean(false, err)
    }

    override fun onBindSuccess() {
    }

    fun getPhoneByJobNo(jobNo: String) {
        val getPhoneByJobNoRequest =
            OppoGetPhoneByJobNoRequest(jobNo, object : Response.ResponseCallback<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse?) {
                    handleResponse(result)
                }

                private fun handleResponse(result: BaseOppoResponse?) {
                    try {
                        // A null result maps to the generic no-network string; a body with success
                        // false shows the server's own message.
                        if (result == null || !result.responseBody.success) { //不成功
                            val err = if (result == null) ResourceUtils.getStringById(R.string.request_no_network_1) else result.responseBody.message
                            getPhoneByJobNoLiveData.value = ViewModelResultBean(false, err)
                        } else {
                            getPhoneByJobNoLiveData.value =
                                ViewModelResultBean(true, "", result)
                        }
                    } catch (e: Exception) {
                        getPhoneByJobNoLiveData.value = ViewModelResultBean(false, null)
                    }
                }

                override fun onFail(e: NetworkException?) {
                    // If the exception is null, the failure is published with a null message.
                    getPhoneByJobNoLiveData.value =
                        ViewModelResultBean(false, e?.errorMessage)
                }
            })
        NetManager.getInstance().setSession(LanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(getPhoneByJobNoRequest)
    }

}
