/*
 * Binds the device to an account identified by a job number, proving ownership with an SMS code.
 * The screen either takes a phone number from the user or reuses one passed in. It requests a code
 * through the password view model and runs a countdown on the request button. It then submits the
 * code, job number, phone and country code for binding. Both outcomes arrive through the view
 * model's LiveData observers. When a password update is wanted, a successful bind opens the
 * reset-password screen, and that screen's result is passed back to this activity's caller.
 */
package com.galvonex.account.login.activity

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
import com.alnedex.im.R
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.widget.TextWatcherAdapter
import io.reactivex.Observable
import io.reactivex.Observer as RxObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OppoBindDeviceActivity: SwipeBackActivity() {
    companion object {
        /**
         * Request codes tell onActivityResult which child screen is answering: the country picker
         * or the reset-password screen.
         */
        private const val CHOOSE_COUNTRY_REQUEST_CODE = 118
        private const val OPPO_RESET_PWD_REQUEST_CODE = 1048
    }

    /**
     * Taken from the intent; it is sent with the job-number SMS request and with every bind
     * request.
     */
    private var jobNo: String = ""
    /**
     * When non-empty, the phone is already known, so the phone field is locked and the code is
     * requested by job number rather than by the typed phone.
     */
    private var bindPhone = ""
    private var oldPwd = ""
    /**
     * Decides whether a successful bind continues to the reset screen or finishes, and sets the
     * label of the next button.
     */
    private var updatePwd = false

    /**
     * String resource ids handed to the call dialog as its item list; filled once in
     * initIntentData.
     */
    private val contractPhones by lazy { arrayListOf<Int>() }

    /**
     * Holds the country code without a plus sign; it is set to "86" in initIntentData and replaced
     * when a country is picked.
     */
    private val mCountryCodeBean by lazy { CountryCodeBean() }

    private var phone = ""
    private var phoneCode = ""

    private var submitJobNo = ""

    /**
     * Kept so onDestroy can stop the countdown.
     */
    private var countdownDisposable: Disposable? = null

    private lateinit var chooseCountryTv: TextView
    private lateinit var getCodeTv: TextView
    private lateinit var inputJobNoEt: EditText
    private lateinit var inputPhoneEt: EditText
    private lateinit var inputPhoneCodeEt: EditText
    private lateinit var nextBtnTv: TextView
    private lateinit var contractTv: TextView

    private val pwdViewModel: OppoPwdViewModel by lazy { ViewModelProviders.of(this).get(OppoPwdViewModel::class.java) }

    private val loginViewModel: OppoLoginViewModel by lazy { ViewModelProviders.of(this).get(OppoLoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oppo_forget_pwd_act)
        fullMyStatusBar()

        // The order matters: initLayout reads updatePwd and bindPhone, so the intent must be read
        // first, and initListener needs the views that initLayout binds.
        initIntentData()

        initActionBar(this)

        initLayout()

        initListener()
    }

    private fun initListener() {
        getCodeTv.setOnClickListener {
            //如果手机号不为空，用工号发送验证码接口
            getCodeTv.isEnabled = false

            if (!TextUtils.isEmpty(bindPhone)) {
                pwdViewModel.sendSmsByJobNo(jobNo)
            } else {
                val input = inputPhoneEt.text.toString()
                if (TextUtils.isEmpty(input)) {
                    getCodeTv.isEnabled = true

                    ToastHelper.showShortMessage(getString(R.string.oppo_input_phone_num_tips_string), this)
                    return@setOnClickListener
                }
                pwdViewModel.sendSms(input, mCountryCodeBean.code)
            }
        }

        chooseCountryTv.setOnClickListener {
            ActivityIntentTools.startForResult(this, CountryCodeActivity::class.java, CHOOSE_COUNTRY_REQUEST_CODE)
        }

        // Next is enabled only when both fields are non-empty, and each watcher checks its own
        // text plus the other field. initLayout fills a bound phone before these watchers exist,
        // so Next stays disabled until a code is typed.
        inputPhoneEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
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

        // The values are copied into fields at submit time. Next is not disabled here; the
        // bindResult observer enables it whatever the outcome.
        nextBtnTv.setOnClickListener {
            phoneCode = inputPhoneCodeEt.text.toString()
            phone = inputPhoneEt.text.toString()
            submitJobNo = jobNo
            pwdViewModel.bindDevice(phoneCode, submitJobNo, phone, mCountryCodeBean.code)
        }

        // The dialog lists the contractPhones entries, and tapping any item dials the same number
        // regardless of position.
        contractTv.setOnClickListener {
            UserCallDialog.newInstance().setItemClickListener(object : UserCallDialog.ItemClickListener {
                override fun onItemStrClick(position: Int) {
                    CommonUtils.callPhone(this@OppoBindDeviceActivity, "00860000000000")
                }
            }).setSource(contractPhones).showNow(supportFragmentManager, UserCallDialog::class.java.canonicalName)
        }

        val codeResultViewModel = pwdViewModel.smsResult
        // On success the button stays disabled while the countdown runs; on failure it is enabled
        // again straight away and the server message is appended to the toast.
        codeResultViewModel.observe(this, Observer {
            val resultBean = it as ViewModelResultBean
            if (resultBean.isSuccess) {
                SafeToast.showShortToast(this, getString(R.string.oppo_send_phone_code_success_toast_string))
                startCountdown()
            } else {
                getCodeTv.isEnabled = true
                SafeToast.showShortToast(this, getString(R.string.oppo_send_code_fail_toast_string) + resultBean.msg)
            }
        })

        val checkResultViewModel = pwdViewModel.bindResult
        checkResultViewModel.observe(this, Observer {
            val resultBean = it as ViewModelResultBean
            nextBtnTv.isEnabled = true
            if (resultBean.isSuccess) {
                // The reset screen is opened for a result, so this activity stays open until it
                // returns.
                if (updatePwd) {
                    startResetPwdActivity()
                } else {
                    SafeToast.showShortToast(this, getString(R.string.oppo_device_bind_success_string))
                    finish()
                }
            } else {
                // Falls back to a generic server-error text when the result carries no message.
                ToastHelper.showShortMessage(resultBean.msg ?: getString(R.string.oppo_server_error_string), this)
            }
        })
    }

    /**
     * Passes the job number and old password to the reset screen, with updatePwd always set to
     * true.
     */
    private fun startResetPwdActivity() {
        val bundle = Bundle()
        bundle.putString("input_jobNo", jobNo)
        bundle.putString("input_old_pwd", oldPwd)
        bundle.putBoolean("updatePwd", true)
        ActivityIntentTools.startActivityWithBundleForResult(this, OppoResetPwdActivity::class.java, bundle, OPPO_RESET_PWD_REQUEST_CODE)
    }

    /**
     * interval emits 0, 1, 2 and so on. takeWhile keeps ticks while 60 - t + 1 is non-zero, so t
     * runs from 0 to 60 and the label goes from 60 down to 0. The tick t = 61 ends the stream.
     */
    private fun startCountdown() {
        // 每秒计数一次，从60倒数，结束后恢复获取验证码按钮
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .takeWhile { 60 - it + 1 != 0L }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<Long> {
                // The handle is stored so onDestroy can dispose the timer.
                override fun onSubscribe(d: Disposable) {
                    countdownDisposable = d

                }

                override fun onNext(t: Long) {
                    // For example, t = 0 shows "60" and t = 45 shows "15".
                    getCodeTv.text = getString(R.string.oppo_get_code_times_string, (60 - t).toString())
                }

                override fun onError(e: Throwable) {
                }

                // Runs only when the countdown ends on its own; disposal in onDestroy skips it.
                override fun onComplete() {
                    getCodeTv.isEnabled = true
                    getCodeTv.text = getString(R.string.login_register_get_code)
                }
            })
    }

    private fun initLayout() {
        // Hides the job-number row and the tip, because the job number comes only from the intent.
        findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.GONE

        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        chooseCountryTv = findViewById(R.id.tv_oppo_forget_pwd_choose_country)
        inputJobNoEt = findViewById(R.id.et_oppo_forget_pwd_input_jobno)
        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)
        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)

        nextBtnTv.isEnabled = false

        // Without a password update the bind ends the screen, so the button gets the done label
        // instead.
        if (!updatePwd) {
            nextBtnTv.setText(R.string.oppo_pwd_done_srting)
        }

        inputPhoneEt.setText(bindPhone)
        // The field is locked when a bound phone was passed in, and the country row is shown only
        // when the phone must be typed.
        inputPhoneEt.isEnabled = TextUtils.isEmpty(bindPhone)
        findViewById<View>(R.id.ll_country).visibility = if (TextUtils.isEmpty(bindPhone)) View.VISIBLE else View.GONE
    }

    private fun initIntentData() {
        // Missing extras become empty strings, so later isEmpty checks treat them as absent.
        jobNo = intent.getStringExtra("input_jobNo") ?: ""
        bindPhone = intent.getStringExtra("bind_phone") ?: ""
        oldPwd = intent.getStringExtra("input_old_pwd") ?: ""
        updatePwd = intent.getBooleanExtra("updatePwd", false)

        mCountryCodeBean.code = "86"
        // Adds the single entry shown in the call dialog.
        contractPhones.add(R.string.oppo_call_contract_string)

        loginViewModel.startLogin(this)
    }

    /**
     * Sets a white title bar with the bind-device title.
     */
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setActionBarBackgroundDrawableId(R.color.white)
        mTitleBar.setTopTitle(getString(R.string.oppo_bind_device_string))
    }

    override fun onDestroy() {
        // Stops the timer so onNext and onComplete cannot update views after the activity is
        // destroyed.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CHOOSE_COUNTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Codes may arrive with a leading plus. For example, "+852" is stored as "852" and
            // shown as "+852".
            val codeBean = data?.getSerializableExtra("extra_coutry_codes") as CountryCodeBean
            mCountryCodeBean.code = codeBean.code
            if (codeBean.code.contains("+")) {
                mCountryCodeBean.code = codeBean.code.replace("+", "")
            }
            chooseCountryTv.text = "+${mCountryCodeBean.code}"
        } else if (requestCode == OPPO_RESET_PWD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Forwards the job number and NEW_PWD from the reset screen to this activity's caller
            // with the same result code, then finishes. Other request codes and results that are
            // not OK are ignored.
            val intent = Intent()
            intent.putExtra("input_jobNo", jobNo)
            intent.putExtra("NEW_PWD", data?.getStringExtra("NEW_PWD"))
            setResult(resultCode, intent)
            finish()
        }
    }
}
