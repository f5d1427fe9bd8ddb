/*
 * Runs the SMS-code step of a password reset for the job number and phones passed in the launching
 * intent. When the screen opens, a 60-second countdown starts that keeps the resend link disabled.
 * Tapping the link asks the view model to send an SMS to the complete phone, and each successful
 * send restarts the countdown. When every pin cell is filled, the next button sends the code to
 * the view model for checking. A successful check opens the reset screen, and that screen's OK
 * result or result 121 is passed back to this activity's caller before it finishes.
 */
package com.galvonex.account.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.view.PinCodeEditInput
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.SafeToast
import com.melvenix.android.util.toast.ToastHelper
import com.dornemex.eas.eclite.commons.CommonUtils
import com.dornemex.eas.eclite.model.CountryCodeBean
import com.alnedex.im.R
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.common.util.ActivityHelper
import com.galvonex.common.util.MainThread
import com.galvonex.log.Logger2
import com.galvonex.userdetail.ui.UserCallDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

import java.util.concurrent.TimeUnit

class OppOForgetPasswordNewActivity : SwipeBackActivity() {

    /**
     * Its completeness callback turns the next button on and off, and its getCode value is the
     * code sent for checking.
     */
    private lateinit var pinCodeInput: PinCodeEditInput

    private lateinit var getCodeTextView: TextView

    private lateinit var contractTextView: TextView

    private lateinit var nextButton: TextView

    /**
     * Each of the three intent values becomes an empty string when its extra is missing. The
     * complete phone is where the SMS goes, and the bind phone is passed on to the reset screen.
     */
    private var jobNo = ""
    private var bindPhone = ""
    private var completePhone = ""
    /**
     * Holds the code captured when next was tapped, so the result observer forwards exactly what
     * was checked.
     */
    private var pendingCode = ""
    /**
     * Set in onSubscribe and disposed in onDestroy, so countdown ticks stop touching views once
     * the activity is destroyed.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Holds string resource ids shown as the call dialog's items; initIntentData adds the only
     * entry.
     */
    private val contractPhones by lazy {
        arrayListOf<Int>()
    }

    private val mCountryCodeBean by lazy {
        CountryCodeBean()
    }

    /**
     * Scoped to this activity, so its LiveData results are observed within this activity's
     * lifecycle.
     */
    private val pwdViewModel by lazy {
        ViewModelProviders.of(this).get(OppoPwdViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.oppo_forget_pwd_new_act)
        fullMyStatusBar()
        initIntentData()
        // initLayout must run before initListener, because the listeners use the lateinit views
        // that initLayout assigns.
        initActionBar(this)
        initLayout()
        initListener()

        // Posted to the main handler with a 300 ms delay, so the keyboard and focus on the first
        // cell come after onCreate has returned.
        MainThread.getMainHandler().postDelayed(object : Runnable {
            override fun run() {
                ActivityHelper.showSoftInput(this@OppOForgetPasswordNewActivity)
                pinCodeInput.focusAt(0)
            }
        }, 300)
    }

    private fun initListener() {
        pinCodeInput.setCompleteInputCallBack(object : PinCodeEditInput.CompleteInputCallBack {
            override fun onCompleteInputChanged(isComplete: Boolean) {
                nextButton.isEnabled = isComplete
            }
        })

        getCodeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pwdViewModel.sendSmsByJobNoAndPhone(jobNo, completePhone)
            }
        })

        contractTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ActivityHelper.isSoftInputShowing(this@OppOForgetPasswordNewActivity)) {
                    ActivityHelper.hideSoftInput(this@OppOForgetPasswordNewActivity)
                }
                // The click handler ignores the position and always dials the same fixed number,
                // whichever item was picked.
                UserCallDialog.newInstance()
                    .setItemClickListener(object : UserCallDialog.ItemClickListener {
                        override fun onItemStrClick(position: Int) {
                            CommonUtils.callPhone(
                                this@OppOForgetPasswordNewActivity,
                                "00864001234567"
                            )
                        }
                    })
                    .setSource(contractPhones).showNow(
                        supportFragmentManager,
                        UserCallDialog::class.java.canonicalName
                    )
            }
        })

        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The code is captured at tap time and stored in pendingCode before the request is
                // made.
                val codeValue = pinCodeInput.getCode()
                val jobNoString = jobNo
                Logger2.debug("OppOForgetPasswordNewActivity", "initListener, jobNoString = $jobNoString")
                pendingCode = codeValue
                pwdViewModel.validateCodeByJobNo(codeValue, jobNoString)
            }
        })

        pwdViewModel.validCodeResult.observe(this, Observer {
            if (it.isSuccess) {
                // The code that was sent for the check is forwarded, so edits made while the check
                // was pending are not.
                openResetPwd(pendingCode)
            } else {
                // A failed check shows the result's message, or the server error text when it has
                // none.
                ToastHelper.showShortMessage(
                    it.msg ?: getString(R.string.oppo_server_error_string),
                    this@OppOForgetPasswordNewActivity
                )
            }
        })

        // A successful send shows a toast and restarts the countdown. A failure shows the server
        // message when it is non-empty, or the generic send-failure text otherwise.
        pwdViewModel.smsResult.observe(this, Observer {
            if (it.isSuccess) {
                SafeToast.showShortToast(
                    this@OppOForgetPasswordNewActivity,
                    getString(R.string.oppo_send_phone_code_success_toast_string)
                )
                runCountdown()
            } else {
                val failMsg = getString(R.string.oppo_send_code_fail_toast_string)
                // TextUtils.isEmpty treats null and empty alike, so the !! is reached only when
                // msg is non-null.
                val msg = if (!TextUtils.isEmpty(it.msg)) {
                    it.msg!!
                } else {
                    failMsg
                }
                ToastHelper.showShortMessage(msg, this@OppOForgetPasswordNewActivity)
            }
        })
    }

    /**
     * Uses request code 1048, which onActivityResult matches to relay the reset screen's outcome.
     */
    private fun openResetPwd(phoneCode: String) {
        val bundle = Bundle()
        bundle.putString("input_jobNo", jobNo)
        bundle.putString("phone_code", phoneCode)
        bundle.putString("phone_num", bindPhone)
        ActivityIntentTools.startActivityForResult(
            this,
            OppoResetPwdActivity::class.java,
            bundle, 1048
        )

    }

    /**
     * Disables the resend link and greys it out until onComplete turns it back on with the resend
     * label.
     */
    private fun runCountdown() {
        getCodeTextView.setEnabled(false)
        getCodeTextView.setTextColor(
            resources.getColor(R.color.oppo_login_change_language_text_color)
        )
        // Ticks once per second and completes after the tick with value 60
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .takeWhile(object : Predicate<Long> {
                override fun test(aLong: Long): Boolean {
                    // Trace: tick 0 gives 61 and tick 60 gives 1, so both pass. At tick 61, 60 -
                    // 61 + 1 = 0, so the stream completes after 61 emissions, spanning 60 seconds.
                    return 60 - aLong + 1 != 0L
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    countdownDisposable = d
                }

                override fun onComplete() {
                    getCodeTextView.setEnabled(true)
                    getCodeTextView.setText(getString(R.string.login_resend_sms))
                    getCodeTextView.setTextColor(
                        resources.getColor(R.color.oppo_contract_person_text_color)
                    )
                }

                // Shows 60 - t, so the label counts down from 60 to 0 across the emitted ticks.
                override fun onNext(t: Long) {
                    getCodeTextView.setText(
                        getString(
                            R.string.oppo_get_code_times_new_string, (
                                    60 - t).toString()
                        )
                    )
                }

                override fun onError(e: Throwable) {
                }
            })
    }


    private fun initLayout() {
        pinCodeInput = findViewById(R.id.pin_code_editInput)
        getCodeTextView = findViewById(R.id.tv_oppo_forget_get_code)
        contractTextView = findViewById(R.id.tv_oppo_forget_pwd_contract)
        nextButton = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        // Stays disabled until the pin input reports that every cell is filled.
        nextButton.setEnabled(false)
        // The countdown starts as soon as the screen opens, so the resend link is locked for the
        // first 60 seconds without any send from this screen.
        runCountdown()
    }

    private fun initIntentData() {
        jobNo = intent.getStringExtra("input_jobNo") ?: ""
        bindPhone = intent.getStringExtra("bind_phone") ?: ""
        completePhone = intent.getStringExtra("complete_phone") ?: ""
        Logger2.debug(
            "OppOForgetPasswordNewActivity",
            "initIntentData, inputUser = $jobNo, bindPhone = $bindPhone, completePhone = $completePhone"
        )
        mCountryCodeBean.code = "86"
        // Adds the only call dialog item, a string resource id rather than text.
        contractPhones.add(R.string.oppo_call_contract_string)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setActionBarBackgroundDrawableId(R.color.white)
        mTitleBar.setTopTitle(getString(R.string.act_xt_option_pwd_head_tv_text))
    }

    override fun onDestroy() {
        // Stops a running countdown; without this, onComplete or onNext could update views of a
        // destroyed activity.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the activity loses the foreground, the same way the contact
        // link does before opening its dialog.
        if (ActivityHelper.isSoftInputShowing(this)) {
            ActivityHelper.hideSoftInput(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the reset screen are handled here. Result codes other than OK and 121
        // leave this activity open, so the user can try again.
        if (requestCode == 1048) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent()
                // Copies NEW_PWD from the reset screen's data. It is null when data or the extra
                // is missing.
                intent.putExtra("NEW_PWD", data?.getStringExtra("NEW_PWD"))
                setResult(resultCode, intent)
                this.finish()
            } else if (resultCode == 121) {
                // Result 121 is forwarded without data, and then this activity finishes.
                setResult(resultCode)
                this.finish()
            }
        }
    }
}
