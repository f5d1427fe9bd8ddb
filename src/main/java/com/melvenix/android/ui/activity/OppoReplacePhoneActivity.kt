/*
 * Lets the signed-in user replace their bound phone number: they pick a country code, request an
 * SMS code, type it in and submit the new number. Clicks call into the password view model, and
 * its smsResult and bindResult live data drive what happens next: a successful send starts a
 * sixty-second countdown on the get-code button, and a successful bind hands the phone number back
 * through returnResult. The fields phone, jobNo, verifyCode and mCountryCodeBean hold the values
 * the submit path sends.
 */
package com.melvenix.android.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.SafeToast
import com.melvenix.android.util.toast.ToastHelper
import com.dornemex.eas.eclite.commons.CommonUtils
import com.dornemex.eas.eclite.model.CountryCodeBean
import com.dornemex.eas.eclite.model.Me
import com.alnedex.im.R
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker
import com.galvonex.account.login.activity.CountryCodeActivity
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.widget.TextWatcherAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

class OppoReplacePhoneActivity : SwipeBackActivity() {
    private lateinit var getCodeTv: TextView
    private lateinit var chooseCountryTv: TextView
    private lateinit var nextBtnTv: TextView
    private lateinit var contractTv: TextView
    private lateinit var inputPhoneEt: EditText
    private lateinit var inputPhoneCodeEt: EditText
    /**
     * Holds string resource ids, not phone numbers; filled once in initIntentData and passed as
     * the call dialog's source.
     */
    private val contractPhones: ArrayList<Int> by lazy { ArrayList<Int>() }
    /**
     * Country code kept without a leading plus; starts as "86" from initIntentData and is replaced
     * when the country picker returns.
     */
    private val mCountryCodeBean: CountryCodeBean by lazy { CountryCodeBean() }
    private var phone = ""
    private var jobNo = ""
    private var verifyCode = ""
    /**
     * Captured in the countdown observer's onSubscribe so onDestroy can stop the ticks.
     */
    private var countdownDisposable: Disposable? = null
    private val pwdViewModel by lazy { ViewModelProviders.of(this).get(OppoPwdViewModel::class.java) }
    private val loginViewModel by lazy { ViewModelProviders.of(this).get(OppoLoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oppo_forget_pwd_act)
        fullMyStatusBar()
        initIntentData()
        initActionBar(this)
        // initLayout must run before initListener, because the listeners read the lateinit views
        // and would throw UninitializedPropertyAccessException if the views were not yet bound.
        initLayout()
        initListener()
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {
        // Get code stays disabled until the phone field has text; the phone watcher below enables
        // it.
        getCodeTv.isEnabled = false
        // While the countdown runs the button shows remaining seconds instead of this text, so
        // comparing against it tells the watcher whether a countdown is active.
        val getCodeString = getString(R.string.login_register_get_code)
        getCodeTv.setOnClickListener {
            // Disabled on click to block repeated sends; it is re-enabled by a failed smsResult or
            // by the countdown completing.
            getCodeTv.isEnabled = false
            pwdViewModel.sendSms(inputPhoneEt.text.toString(), mCountryCodeBean.code)
        }
        chooseCountryTv.setOnClickListener {
            ActivityIntentTools.startActivityForResult(this, CountryCodeActivity::class.java, 118)
        }
        inputPhoneEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Both watchers test both fields, so the next button is enabled only when
                    // phone and code are both non-empty, whichever field changed.
                    nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
                    // Skipped during a countdown so typing cannot re-enable the button early.
                    if (getCodeString == getCodeTv.text) {
                        getCodeTv.isEnabled = s.isNotEmpty();
                    }
                }
            }
        })
        inputPhoneCodeEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneEt.text.isNotEmpty()
                }
            }
        })
        nextBtnTv.setOnClickListener {
            verifyCode = inputPhoneCodeEt.text.toString()
            phone = inputPhoneEt.text.toString()
            // Job number is read from Me at submit time, not stored earlier.
            jobNo = Me.get().jobNo
            pwdViewModel.bindPhone(this, verifyCode, jobNo, phone, mCountryCodeBean.code)

            AnalyticsTracker.trackEvent("Me", "change phone number")
        }

        contractTv.setOnClickListener {
            UserCallDialog.newInstance().setItemClickListener(object : UserCallDialog.ItemClickListener {
                override fun onItemStrClick(position: Int) {
                    // 打电话
                    CommonUtils.callPhone(this@OppoReplacePhoneActivity, "00860000000000")
                }

            }).setSource(contractPhones).showNow(supportFragmentManager, UserCallDialog::class.java.canonicalName)
        }

        // On success the countdown starts with the button still disabled; on failure the button is
        // re-enabled so the user can retry at once.
        pwdViewModel.smsResult.observe(this, Observer { resultBean ->
            if (resultBean.isSuccess) {
                SafeToast.showShortToast(this, getString(R.string.oppo_send_phone_code_success_toast_string))
                startCountdown()
            } else {
                getCodeTv.isEnabled = true
                ToastHelper.showMessage("${resultBean.msg}", this, false)
            }
        })
        pwdViewModel.bindResult.observe(this, Observer { resultBean ->
            if (resultBean.isSuccess) {
                // Re-enabled before returnResult finishes the activity.
                nextBtnTv.isEnabled = true
                SafeToast.showShortToast(this, getString(R.string.replace_phone_success))
                returnResult()
            } else {
                ToastHelper.showMessage(resultBean.msg!!, this, false)
            }
        })
    }

    private fun returnResult() {
        val intent = Intent()
        // phone was captured from the input when next was clicked, so the number returned is the
        // one that was bound.
        intent.putExtra("MobileBindPhoneNumber", phone)
        if (!packageName.equals("") && !packageName.equals("")) {
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            intent.putExtra("identityVerify", true)
            intent.setClass(this, MobileBindReplacePhoneActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // interval emits 0, 1, 2 and so on each second starting immediately; takeWhile stops at
        // 61, so 61 ticks (0 to 60) reach onNext before onComplete.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(this.FilterTime2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Any> {
                    override fun onError(e: Throwable) {
                    }

                    // Restores the get-code label; the button is re-enabled only if a phone number
                    // is still entered.
                    override fun onComplete() {
                        if (!TextUtils.isEmpty(inputPhoneEt.text)) {
                            getCodeTv.isEnabled = true
                        }
                        getCodeTv.text = getString(R.string.login_register_get_code)
                    }

                    override fun onSubscribe(d: Disposable) {
                        countdownDisposable = d
                    }

                    override fun onNext(t: Any) {
                        doOnNext(t as Long);
                    }

                    private fun doOnNext(l: Long) {
                        // Shows 60 minus the tick, so tick 0 shows 60 and tick 60 shows 0.
                        getCodeTv.text = getString(R.string.oppo_get_code_times_string, "${60 - l}")
                    }


                })

    }

    private val FilterTime2: Predicate<Any> = Predicate { isCountingDown(it as Long) }

    private fun isCountingDown(it: Long): Boolean {
        // False only when it is 61, which ends the countdown after the label has shown 0.
        return 60 - it + 1 != 0L
    }

    private fun initLayout() {
        // The shared layout's job-number row and tip are hidden, and the change-phone tip is shown
        // instead.
        findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.GONE
        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        chooseCountryTv = findViewById(R.id.tv_oppo_forget_pwd_choose_country)
        findViewById<TextView>(R.id.tv_change_phone_tips).visibility = View.VISIBLE
        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)
        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)
        nextBtnTv.isEnabled = false
        nextBtnTv.setText(R.string.oppo_pwd_done_srting)
    }

    private fun initIntentData() {
        // Default country code used by sendSms and bindPhone until the user picks another.
        mCountryCodeBean.code = "86"
        contractPhones.add(R.string.oppo_call_contract_string)
        loginViewModel.bindActivity(this)
    }

    override fun onDestroy() {
        // Disposing stops pending ticks from touching views after the activity is destroyed.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setActionBarBackgroundDrawableId(R.color.white)
        mTitleBar.setTopTitle(getString(R.string.mobile_bind_change_phone_number))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 118 is the request code passed when opening CountryCodeActivity.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            val codeBean = data?.getSerializableExtra("extra_coutry_codes") as CountryCodeBean
            mCountryCodeBean.code = codeBean.code
            // Strips the plus so the stored code matches the bare default format, e.g. "+852" is
            // stored as "852" and displayed as "+852".
            if (codeBean.code.startsWith("+"))
                mCountryCodeBean.code = codeBean.code.replace("+", "")
            chooseCountryTv.setText("+" + mCountryCodeBean.code)
        }
    }
}
