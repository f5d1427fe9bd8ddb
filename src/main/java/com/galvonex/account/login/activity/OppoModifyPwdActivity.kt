/*
 * Runs the second step of a password change: it checks an SMS code for a job number passed in the
 * intent, then opens the reset page. onCreate reads the extras first, then binds the views, then
 * wires the listeners, and the listeners forward taps to OppoPwdViewModel. Replies arrive through
 * its smsResult and validCodeResult observers, which start the resend countdown or open
 * OppoResetPwdActivity. A result from that page comes back through onActivityResult, which passes
 * the job number and new password to this page's caller and closes it.
 */
package com.galvonex.account.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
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
import com.alnedex.im.R
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.widget.TextWatcherAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 修改密码页面
 */
class OppoModifyPwdActivity : SwipeBackActivity() {

    private lateinit var getCodeTv: TextView
    private lateinit var inputPhoneEt: EditText
    private lateinit var inputPhoneCodeEt: EditText
    private lateinit var nextBtnTv: TextView
    private lateinit var contractTv: TextView
    /**
     * Holds string resource IDs, not phone numbers. initIntentData adds the one contact entry, and
     * the contact dialog uses the list as its items.
     */
    private val contractPhones: ArrayList<Int> by lazy { ArrayList<Int>() }
    /**
     * Filled from the "phone" extra, or empty when that extra is absent. It is shown read-only in
     * the phone field.
     */
    private var initialPhone = ""
    private var jobNo = ""
    private var phoneNum = ""
    /**
     * Tracks only the latest countdown subscription. onSubscribe replaces it, and onDestroy
     * disposes it so ticks stop updating views after the activity is gone.
     */
    private var countdownDisposable: Disposable? = null
    private val pwdViewModel: OppoPwdViewModel by lazy {
        ViewModelProviders.of(this@OppoModifyPwdActivity).get(OppoPwdViewModel::class.java)
    }

    private val loginViewModel by lazy {
        ViewModelProviders.of(this@OppoModifyPwdActivity)
            .get(OppoLoginViewModel::class.java)
    }

    /**
     * The order matters: initLayout puts initialPhone into the field, so initIntentData must run
     * first. initListener uses the lateinit views, so initLayout must run before it, or the views
     * would throw when not yet set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oppo_forget_pwd_act)
        fullMyStatusBar()
        initIntentData()
        initActionBar(this)
        initLayout()
        initListener()
    }

    private fun initListener() {
        getCodeTv.setOnClickListener {
            // Disabling the button stops repeat sends while a request is in flight. It is enabled
            // again only by a failed smsResult or by the countdown's onComplete.
            getCodeTv.isEnabled = false
            pwdViewModel.sendSmsByJobNo(jobNo)
        }

        inputPhoneEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Each watcher checks both fields, so the next button is enabled only while
                    // both hold text. For example, if the code is cleared to "", it is disabled
                    // again.
                    nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
                }
            }
        })

        inputPhoneCodeEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneEt.text.isNotEmpty()
                }
            }
        })

        nextBtnTv.setOnClickListener {
            //校验手机验证码
            phoneNum = inputPhoneCodeEt.text.toString()
            pwdViewModel.validateCodeByJobNo(
                phoneNum,
                jobNo
            )
        }

        contractTv.setOnClickListener {
            UserCallDialog.newInstance()
                .setItemClickListener(object : UserCallDialog.ItemClickListener {
                    override fun onItemStrClick(position: Int) {
                        // The clicked position is ignored, so any item in the dialog dials the
                        // same fixed number.
                        CommonUtils.callPhone(
                            this@OppoModifyPwdActivity,
                            "00860000000000"
                        )
                    }
                })
                .setSource(
                    contractPhones
                )
                .showNow(
                    supportFragmentManager,
                    UserCallDialog::class.java.canonicalName
                )
        }

        with(pwdViewModel) {
            // A successful send starts the countdown, which keeps getCodeTv disabled until it
            // ends. A failed send enables the button at once and shows the server message.
            smsResult.observe(this@OppoModifyPwdActivity, Observer { bean ->
                if (bean.isSuccess) {
                    SafeToast.showShortToast(
                        this@OppoModifyPwdActivity,
                        getString(R.string.oppo_send_phone_code_success_toast_string)
                    )
                    startCountdownTimer()
                } else {
                    getCodeTv.isEnabled = true
                    ToastHelper.showMessage(
                        bean.msg.toString(),
                        this@OppoModifyPwdActivity,
                        false
                    )
                }
            })
            // Only a successful check moves on to the reset page. The typed values are read again
            // from the fields when that page opens.
            validCodeResult.observe(this@OppoModifyPwdActivity, Observer { bean ->
                if (bean.isSuccess) {
                    openResetPwdPage()
                } else {
                    // A failed check with no message shows the server error text.
                    ToastHelper.showShortMessage(
                        bean.msg ?: getString(R.string.oppo_server_error_string),
                        this@OppoModifyPwdActivity
                    )
                }
            })
        }
    }

    /**
     * The reset page gets the job number, the code and the phone number under these keys. Request
     * code 1049 is the value that onActivityResult checks for.
     */
    private fun openResetPwdPage() {
        val bundle = Bundle()
        bundle.putString("input_jobNo", jobNo)
        bundle.putString("phone_code", inputPhoneCodeEt.text.toString())
        bundle.putString("phone_num", inputPhoneEt.text.toString())
        ActivityIntentTools.gotoActivityForResult(
            this@OppoModifyPwdActivity,
            OppoResetPwdActivity::class.java,
            bundle,
            1049
        )
    }

    /**
     * 开始倒计时
     */
    private fun startCountdownTimer() {
        // interval emits 0, 1, 2 and so on, the first one at once. CountdownTickFilter decides
        // which tick ends the stream, and onComplete then restores the button.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .takeWhile(CountdownTickFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onComplete() {
                    getCodeTv.isEnabled = true
                    getCodeTv.text = getString(R.string.login_register_get_code)
                }

                override fun onSubscribe(d: Disposable) {
                    // Disposing the previous subscription stops two timers from writing to the
                    // same label after a second successful send.
                    countdownDisposable?.dispose()
                    countdownDisposable = d
                }
                override fun onNext(t: Long) {
                    // The label shows 60 minus the tick. For example, tick 0 shows "60" and tick 5
                    // shows "55", one second apart.
                    val totalSecond = 60
                    getCodeTv.text =
                        getString(
                            R.string.oppo_get_code_times_string,
                            (totalSecond - t).toString()
                        )
                }

                override fun onError(e: Throwable) {}
            })
    }

    private fun initLayout() {
        // Hides the job-number, tip and country rows. On this page the job number comes only from
        // the intent extra.
        findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.GONE
        findViewById<View>(R.id.ll_country).visibility = View.GONE

        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)
        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)
        nextBtnTv.isEnabled = false
        // The text is set before initListener adds the watchers, so it does not trigger them.
        // Because the field is disabled, an empty phone extra keeps the next button disabled.
        inputPhoneEt.setText(initialPhone)
        inputPhoneEt.isEnabled = false
    }

    private fun initIntentData() {
        // Missing extras become empty strings, so later calls never get null for jobNo.
        jobNo = intent.getStringExtra("jobNo") ?: ""
        initialPhone = intent.getStringExtra("phone") ?: ""
        contractPhones.add(R.string.oppo_call_contract_string)
        loginViewModel.startLogin(this)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.apply {
            setActionBarBackgroundDrawableId(R.color.white)
            setTopTitle(getString(R.string.act_accountandsafe_rl_set_pwd_left_text))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the reset page is handled. It passes on RESULT_OK, the job number
        // and the "NEW_PWD" value, which may be null when data is missing, and then closes this
        // page.
        if (requestCode == 1049 && resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            intent.putExtra("input_jobNo", jobNo)
            intent.putExtra("NEW_PWD", data?.getStringExtra("NEW_PWD"))
            setResult(resultCode, intent)
            finish()
        }
    }

    override fun onDestroy() {
        // The countdown is disposed before the activity is torn down, so no later tick or
        // onComplete touches getCodeTv.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    companion object {

        /**
         * Builds the explicit intent with the "jobNo" and "phone" extras that initIntentData
         * reads. A null argument is read back as an empty string.
         */
        fun launch(activity: Activity, jobNo: String?, phone: String?) {
            val intent = Intent()
            intent.setClass(activity, OppoModifyPwdActivity::class.java)
            intent.putExtra("jobNo", jobNo)
            intent.putExtra("phone", phone)
            activity.startActivity(intent)
        }
    }
}
