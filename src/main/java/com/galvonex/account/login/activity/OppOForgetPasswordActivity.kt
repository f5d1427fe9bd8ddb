/*
 * Runs a forgot-password screen. The job number and an optional bound phone arrive in the
 * launching intent, fill the form, and lock those fields. Tapping the code button asks
 * OppoPwdViewModel to send an SMS for the job number, and its smsResult either starts a 60-second
 * countdown or re-enables the button. Tapping next sends the typed code with the job number for
 * checking, and a successful validCodeResult opens OppoResetPwdActivity. When that page returns
 * RESULT_OK, the job number and NEW_PWD are handed back to this activity's caller and the screen
 * finishes.
 */
package com.galvonex.account.login.activity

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
import com.alnedex.im.R
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.widget.TextWatcherAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Description：忘记密码
 */
class OppOForgetPasswordActivity : SwipeBackActivity() {

    /**
     * Send-code button: it is disabled on tap and enabled again only by a failed send or by the
     * end of the countdown, whose remaining seconds it displays meanwhile.
     */
    private lateinit var getCodeTv: TextView
    private lateinit var chooseCountryTv: TextView
    private lateinit var nextBtnTv: TextView
    private lateinit var contractTv: TextView

    private lateinit var inputPhoneEt: EditText
    private lateinit var inputPhoneCodeEt: EditText
    private lateinit var inputJobNoEt: EditText



    /**
     * Taken from the intent extra, with empty meaning absent; the SMS request and the code check
     * both use this value, not the text in inputJobNoEt.
     */
    private var jobNo: String = ""
    /**
     * When non-empty, initLayout prefills and locks the phone field and hides the country row.
     */
    private var bindPhone: String = ""

    /**
     * Holds string resource ids shown as the contact dialog's items; initIntentData adds exactly
     * one.
     */
    private val contractPhones:ArrayList<Int> by lazy { ArrayList<Int>() }
    /**
     * Starts as "86" and is updated from the country picker, always stored without the leading
     * plus.
     */
    private val mCountryCodeBean: CountryCodeBean by lazy { CountryCodeBean() }

    /**
     * Set in onSubscribe of the countdown and disposed in onDestroy.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * phoneNum, savedJobNo and phoneCode are a snapshot taken when next is tapped.
     */
    private var phoneNum = ""
    private var savedJobNo = ""
    private var phoneCode = ""

    /**
     * Obtained through ViewModelProviders scoped to this activity, so the same instance survives
     * configuration changes.
     */
    private val pwdViewModel: OppoPwdViewModel by lazy {
        ViewModelProviders.of(this@OppOForgetPasswordActivity)
                .get(OppoPwdViewModel::class.java)
    }

    private val loginViewModel: OppoLoginViewModel by lazy {
        ViewModelProviders.of(this@OppOForgetPasswordActivity)
            .get(OppoLoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oppo_forget_pwd_act)
        // The order matters: intent data must be read before initLayout fills the fields, and
        // views must be bound before initListener attaches to them.
        fullMyStatusBar()
        initIntentData()
        initActionBar(this)
        initLayout()
        initListener()
        hideJobNoIfNeeded()
    }

    /**
     * Runs after initLayout, so when its condition holds, GONE replaces the VISIBLE set there.
     */
    private fun hideJobNoIfNeeded(){
        if (packageName == ""){
            findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        }
    }

    private fun initListener() {
        getCodeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabling before the request blocks repeat sends until smsResult reports back.
                getCodeTv.isEnabled = false
                pwdViewModel.sendSmsByJobNo(jobNo)
            }
        })
        chooseCountryTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 118 equals REQUEST_CODE_CHOOSE_COUNTRY, so the picked country is handled by the
                // first branch of onActivityResult.
                ActivityIntentTools.startActivityForResult(
                    this@OppOForgetPasswordActivity, CountryCodeActivity::class.java, 118
                )
            }
        })
        // The job-number watcher requires all three fields to be non-empty, while the phone and
        // code watchers check only phone and code; for example, phone and code filled with the job
        // field empty still enables next.
        inputJobNoEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneEt.text.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
                }
            }
        })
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

        nextBtnTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the code and the intent's job number are sent for checking; the typed phone
                // is kept but not submitted.
                phoneCode = inputPhoneCodeEt.text.toString()
                phoneNum = inputPhoneEt.text.toString()
                savedJobNo = jobNo
                pwdViewModel.validateCodeByJobNo(phoneCode,savedJobNo)
            }
        })

        contractTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every item in the dialog dials the same fixed number, whatever position is
                // clicked.
                UserCallDialog.newInstance().setItemClickListener(object : UserCallDialog.ItemClickListener {
                    override fun onItemStrClick(position: Int) {
                        CommonUtils.callPhone(this@OppOForgetPasswordActivity, "00864000556000")
                    }
                }).setSource(contractPhones).showNow(
                    this@OppOForgetPasswordActivity.supportFragmentManager,
                    UserCallDialog::class.java.canonicalName)
            }
        })

        // On success, shows a toast and starts the countdown; on failure, re-enables the button
        // and appends the server message to the toast.
        var data = pwdViewModel.smsResult
        data.observe(this, object : Observer<ViewModelResultBean> {
            override fun onChanged(bean: ViewModelResultBean) {
                if (bean.isSuccess) {
                    SafeToast.showShortToast(
                            this@OppOForgetPasswordActivity, getString(R.string.oppo_send_phone_code_success_toast_string))
                    startCountdownTimer()
                } else {
                    getCodeTv.isEnabled = true
                    SafeToast.showShortToast(
                            this@OppOForgetPasswordActivity, getString(R.string.oppo_send_code_fail_toast_string) +bean.msg)
                }
            }
        })
        pwdViewModel.validCodeResult.observe(this,object : Observer<ViewModelResultBean>{
            override fun onChanged(bean: ViewModelResultBean) {
                if (bean.isSuccess){
                    openResetPwdPage()
                }else{
                    // A failed check with no message shows the server error text.
                    ToastHelper.showShortMessage(bean.msg ?: getString(R.string.oppo_server_error_string), this@OppOForgetPasswordActivity)
                }
            }
        })
    }

    private fun openResetPwdPage(){

        // Reads the text fields again when the check succeeds, not the snapshot taken on tap, so
        // edits made in between are what the reset page receives.
        var bundle = Bundle()
        bundle.putString("input_jobNo",jobNo)
        bundle.putString("phone_code",inputPhoneCodeEt.text.toString())
        bundle.putString("phone_num",inputPhoneEt.text.toString())

        // The result comes back to the REQUEST_CODE_RESET_PWD branch of onActivityResult.
        ActivityIntentTools.startActivityForResult(
            this,OppoResetPwdActivity::class.java,bundle,REQUEST_CODE_RESET_PWD)
    }


    // 60 秒倒计时，结束后恢复获取验证码按钮
    @SuppressLint("CheckResult")
    private fun startCountdownTimer() {
        // interval emits 0, 1, 2… with the first value at once; takeWhile fails only at it = 61
        // (60 - 61 + 1 = 0), so onNext receives 0 through 60 and completion follows about 61
        // seconds after the start.
        Observable.interval(0, 1, TimeUnit.SECONDS).takeWhile {
            60 - it + 1 != 0L
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Long> {
                    // Completion is the only path that re-enables the send-code button after a
                    // successful send; the subscription is kept and disposed in onDestroy, so it
                    // stops when the activity is destroyed.
                    override fun onComplete() {
                        getCodeTv.isEnabled = true
                        getCodeTv.text = getString(R.string.login_register_get_code)
                    }

                    override fun onSubscribe(d: Disposable) {
                        countdownDisposable = d
                    }

                    override fun onNext(t: Long) {
                        // t = 0 shows "60" and t = 60 shows "0".
                        getCodeTv.text = getString(R.string.oppo_get_code_times_string, (60 - t).toString())
                    }

                    override fun onError(e: Throwable) {}
                })
    }

    private fun initLayout() {

        // Both rows are forced visible here; hideJobNoIfNeeded may hide the job row afterwards.
        findViewById<View>(R.id.ll_jobNo).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.VISIBLE

        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        chooseCountryTv = findViewById(R.id.tv_oppo_forget_pwd_choose_country)
        inputJobNoEt = findViewById(R.id.et_oppo_forget_pwd_input_jobno)
        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)
        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)

        // The watchers are attached only later in initListener, so the setText calls below do not
        // fire them; next stays disabled until the user edits a field.
        nextBtnTv.isEnabled = false
        inputJobNoEt.setText(jobNo)
        inputJobNoEt.isEnabled = false

        inputPhoneEt.setText(bindPhone)
        // The phone is editable only when no bound phone was passed in.
        inputPhoneEt.isEnabled = TextUtils.isEmpty(bindPhone)

        findViewById<View>(R.id.ll_country).visibility = if (!TextUtils.isEmpty(bindPhone)) View.GONE else View.VISIBLE
    }

    private fun initIntentData() {

        // Missing extras become empty strings, so later code never sees null here.
        jobNo = intent.getStringExtra("input_jobNo") ?: ""
        bindPhone = intent.getStringExtra("bind_phone")?:""
        mCountryCodeBean.code = "86"
        contractPhones.add(R.string.oppo_call_contract_string)

        // loginViewModel is created here only to receive the activity (startLogin); nothing else in
        // this screen reads from it.
        loginViewModel.startLogin(this)
    }


    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setActionBarBackgroundDrawableId(R.color.white)
        mTitleBar.setTopTitle(getString(R.string.act_xt_option_pwd_head_tv_text))
    }

    override fun onDestroy() {
        // Disposing before super stops pending ticks from updating getCodeTv after the activity is
        // torn down.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE_COUNTRY && resultCode == Activity.RESULT_OK) {
            // A code such as "+852" is stored as "852" and shown as "+852"; a code without a plus
            // is kept as it is.
            val countryBean = data?.getSerializableExtra("extra_coutry_codes") as CountryCodeBean
            mCountryCodeBean.code = countryBean.code
            if (countryBean.code.startsWith("+")) {
                mCountryCodeBean.code = countryBean.code.replace("+", "")
            }
            chooseCountryTv.text = "+" + mCountryCodeBean.code;
        }else if(requestCode == REQUEST_CODE_RESET_PWD && resultCode == Activity.RESULT_OK){
            // Forwards the job number and the reset page's NEW_PWD with the same RESULT_OK, then
            // finishes so the caller receives them.
            val intent = Intent()
            intent.putExtra("input_jobNo",jobNo)
            intent.putExtra("NEW_PWD",data?.getStringExtra("NEW_PWD"))
            setResult(resultCode, intent)
            finish()
        }
    }

    companion object {
        /**
         * The chooser launch in initListener passes the literal 118, which matches this value.
         */
        private const val REQUEST_CODE_CHOOSE_COUNTRY = 118
        private const val REQUEST_CODE_RESET_PWD = 1048
    }


}
