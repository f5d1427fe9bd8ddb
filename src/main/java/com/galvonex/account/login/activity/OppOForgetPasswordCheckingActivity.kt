/*
 * Lets the user fill in the hidden digits of a masked bound phone number, then requests an SMS for
 * that user and number and opens the new-password screen. The user identifier and masked number
 * come from the intent extras. The number is split around its asterisks so the visible head and
 * tail frame a pin-code input. The next button is enabled only while that input reports it is
 * complete. The smsResult observer either opens OppOForgetPasswordNewActivity or shows an error
 * toast, and that screen's result decides whether the user and new password are passed back to
 * this activity's caller.
 */
package com.galvonex.account.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.view.PinCodeEditInput
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.SafeToast
import com.melvenix.android.util.toast.ToastHelper
import com.alnedex.im.R
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.common.util.ActivityHelper
import com.galvonex.common.util.MainThread
import com.galvonex.log.Logger2

/**
 * 补全绑定手机号中被隐藏的数字，校验通过后进入设置新密码页面
 */
class OppOForgetPasswordCheckingActivity : SwipeBackActivity() {

    private lateinit var nextBtn: TextView
    private lateinit var headPhoneTextView: TextView
    private lateinit var tailPhoneTextView: TextView
    private lateinit var pinCodeEditTextView: PinCodeEditInput


    /**
     * 用户输入的工号或者手机号
     */
    private var inputUser = ""
    /**
     * 绑定手机号（中间部分为*）
     */
    private var bindPhone = ""

    /**
     * The view model is created lazily on first access, scoped to this activity, so the observer
     * and the next button share one instance.
     */
    private val pwdViewModel: OppoPwdViewModel by lazy {
        ViewModelProviders.of(this).get(OppoPwdViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.oppo_forget_pwd_checking_act)
        fullMyStatusBar()
        // Must run before initLayout, which splits bindPhone. initListener must follow initLayout,
        // because it uses the views that initLayout finds.
        initIntentData()
        initActionBar(this)
        initLayout()
        initListener()

        // Posted to the main handler with a 300 ms delay. onPause hides the keyboard again if it
        // is still showing.
        MainThread.getMainHandler().postDelayed({
            ActivityHelper.showSoftInput(this)
            pinCodeEditTextView.focusAt(0)
        }, 300)
    }

    private fun initListener() {

        // Keeps the next button in step with the pin input, replacing the disabled state set in
        // initLayout.
        pinCodeEditTextView.setCompleteInputCallBack(object : PinCodeEditInput.CompleteInputCallBack {
            override fun onCompleteInputChanged(complete: Boolean) {
                nextBtn.isEnabled = complete
            }
        })

        nextBtn.setOnClickListener {
            val completePhoneNumber = getCompletePhoneNumber()
            Logger2.debug("OppOForgetPasswordCheckingActivity", "initListener > nextBtn: completePhoneNumber = $completePhoneNumber")
            // 校验补全的手机号
            pwdViewModel.sendSmsByJobNoAndPhone(inputUser, completePhoneNumber)

        }


        // The cast requires every value posted to smsResult to be a non-null ViewModelResultBean.
        pwdViewModel.smsResult.observe(this, object : Observer<Any> {
            override fun onChanged(resultBean: Any?) {
                handleResult(resultBean as ViewModelResultBean)
            }

            fun handleResult(resultBean: ViewModelResultBean) {
                if (resultBean.isSuccess) {
                    SafeToast.showShortToast(this@OppOForgetPasswordCheckingActivity, getString(R.string.oppo_send_phone_code_success_toast_string))
                    goToNewPassword()
                } else {
                    // Falls back to the generic failure string when msg is null or empty.
                    var errorMessage = getString(R.string.loading_traceless_failed_im)
                    if (!TextUtils.isEmpty(resultBean.msg)) {
                        errorMessage = resultBean.msg.toString()
                    }
                    ToastHelper.showShortMessage(errorMessage, this@OppOForgetPasswordCheckingActivity)
                }
            }

        })

    }

    /**
     * Joins the visible head, the entered digits and the visible tail. For example, head "138",
     * code "1234" and tail "5678" give "13812345678". An empty code returns "" instead of just
     * head plus tail.
     */
    private fun getCompletePhoneNumber() : String {
        val code = pinCodeEditTextView.code
        if(TextUtils.isEmpty(code)) {
            return ""
        }
        val headPhone = headPhoneTextView.text.toString()
        val tailPhone =  tailPhoneTextView.text.toString()
        return headPhone + code + tailPhone
    }

    /**
     * Recomputes the completed number from the pin input at the moment the SMS succeeds, rather
     * than reusing the value that was sent.
     */
    private fun goToNewPassword() {
        Logger2.debug("OppOForgetPasswordCheckingActivity", "initListener, inputUser = $inputUser")
        val bundle = Bundle()
        bundle.putString("input_jobNo", inputUser)
        // 绑定手机号
        bundle.putString("bind_phone", bindPhone)
        // 补全了的手机号
        bundle.putString("complete_phone", getCompletePhoneNumber())


        // Request code 1048 is the one checked in onActivityResult.
        ActivityIntentTools.startActivityForResult(this, OppOForgetPasswordNewActivity::class.java, bundle, 1048)
    }

    private fun initLayout() {

        // 加载手机号
        val phoneNumberInvalid = splitPhoneNumber(bindPhone)
        Logger2.debug("OppOForgetPasswordCheckingActivity",
                "initLayout, phoneNumberInvalid[0] = ${phoneNumberInvalid[0]}, phoneNumberInvalid[1] = ${phoneNumberInvalid[1]}")

        headPhoneTextView = findViewById<TextView>(R.id.tv_oppo_head_phone_number)
        tailPhoneTextView = findViewById<TextView>(R.id.tv_oppo_tail_phone_number)
        pinCodeEditTextView = findViewById<PinCodeEditInput>(R.id.pin_code_editInput)
        nextBtn = findViewById<TextView>(R.id.tv_oppo_forget_pwd_next_btn)

        headPhoneTextView.setText(phoneNumberInvalid[0])
        tailPhoneTextView.setText(phoneNumberInvalid[1])

        nextBtn.isEnabled = false
    }

    /**
     *  将手机号按*号分割成前后两部分
     */
    private fun splitPhoneNumber(phoneNumAsterisk: String): Array<String?> {
        // Keeps the text before the first asterisk and after the last one. For example,
        // "138****5678" gives "138" and "5678", and "1*3*5" gives "1" and "5", dropping everything
        // in between. Without any asterisk, both parts are empty.
        val phoneNumberArray = arrayOfNulls<String>(2)

        val startIndex = phoneNumAsterisk.indexOf('*')
        val endIndex = phoneNumAsterisk.lastIndexOf("*")

        Logger2.debug("OppOForgetPasswordCheckingActivity", "initLayout, startIndex = $startIndex, endIndex = $endIndex")
        if (startIndex < 0) {
            phoneNumberArray[0] = ""
            phoneNumberArray[1] = ""
            return phoneNumberArray
        }
        phoneNumberArray[0] = phoneNumAsterisk.subSequence(0, startIndex).toString()
        phoneNumberArray[1] = phoneNumAsterisk.subSequence(endIndex + 1, phoneNumAsterisk.length).toString()
        return phoneNumberArray
    }

    private fun initIntentData() {
        // Missing extras become "", so splitPhoneNumber then yields two empty parts.
        inputUser = intent.getStringExtra("input_jobNo") ?: ""
        bindPhone = intent.getStringExtra("bind_phone") ?: ""
        Logger2.debug("OppOForgetPasswordCheckingActivity", "initIntentData, inputUser = $inputUser, bindPhone = $bindPhone")
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setActionBarBackgroundDrawableId(R.color.white)
        mTitleBar.setTopTitle(getString(R.string.act_xt_option_pwd_head_tv_text))
    }

    override fun onPause() {
        super.onPause()
        if (ActivityHelper.isSoftInputShown(this)) {
            ActivityHelper.hideSoftInput(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On RESULT_OK, the user and the new password are returned to the caller. Result 121
        // closes this screen without setting a result, and any other code leaves it open.
        if(requestCode == 1048) {
            // 设置新密码成功
            if(resultCode == Activity.RESULT_OK) {
                val intent = Intent()
                intent.putExtra("input_jobNo", inputUser)  // 工号
                // Stays null when the returned data is null or lacks NEW_PWD.
                intent.putExtra("NEW_PWD", data?.getStringExtra("NEW_PWD"))  // 新密码
                setResult(resultCode, intent)
                finish()
            } else if(resultCode == 121) {
                finish()
            }
        }
    }

    companion object
}
