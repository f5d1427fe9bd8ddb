/*
 * Collects a new password twice (plus the old one in update mode), checks it against local rules,
 * and submits it through OppoPwdViewModel as either a reset or a forgot-password request. Intent
 * extras choose the mode and supply the job number, phone data and any prefilled old password. The
 * next button is disabled while a request is in flight and re-enabled when either LiveData result
 * arrives. On success it opens OppoResetPwdSuccessActivity for a result; a RESULT_OK from there
 * makes this screen finish with the new password in the NEW_PWD extra.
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
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.toast.ToastHelper
import com.alnedex.im.R
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.account.portal.PhoneValidator
import com.galvonex.widget.TextWatcherAdapter

class OppoResetPwdActivity: SwipeBackActivity() {

    /**
     * From the updatePwd extra; picks resetPassword over forgetPassword and shows the old-password
     * row.
     */
    private var isUpdatePwd = false
    /**
     * When true, the new and repeat watchers enable the button even with an empty old-password
     * field.
     */
    private var isModifyPwd = false
    private lateinit var nextBtnTv: TextView
    private lateinit var inputNewPwdEt: EditText
    private lateinit var inputSecPwdEt: EditText
    private lateinit var inputOldPwdEt: EditText
    private lateinit var resetPwdDesc: TextView
    private lateinit var oldPwdView: View
    private var newPwd: String = ""
    private var repeatPwd: String = ""
    /**
     * Starts as the input_old_pwd extra, then checkInput overwrites it with the field's untrimmed
     * text.
     */
    private var oldPwd: String = ""


    /**
     * Compared in onActivityResult so only the success page's reply finishes this screen.
     */
    private val requestCode = 9879

    companion object {
    }

    private val viewModel: OppoPwdViewModel by lazy {
          ViewModelProviders.of(this)[OppoPwdViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oppo_layout_reset_pwd)
        fullMyStatusBar()
        initActionBar(this)
        // Must run before initLayout, which reads isUpdatePwd and oldPwd.
        initIntentData()
        initLayout()
        initListener()
        setResetPwdDesc()
    }

    private fun setResetPwdDesc() {
        if(packageName == ""){
            resetPwdDesc.setText(R.string.oppo_reset_pwd_desc_string_lbs)
        }
    }

    private fun initIntentData() {
        isUpdatePwd = intent.getBooleanExtra("updatePwd", false)
        isModifyPwd = intent.getBooleanExtra("modifyPwd", false)
        oldPwd = intent.getStringExtra("input_old_pwd") ?: ""
    }

    private fun initListener(){
        titleBar.setTopLeftClickListener {
            // Closing from the title bar reports 121 rather than RESULT_OK, so the caller receives
            // no NEW_PWD.
            setResult(121)
            finish()
        }
        nextBtnTv.setOnClickListener {
            // Disabled first so a second tap can't resubmit; it comes back only on a validation
            // failure or when a view-model result arrives.
            nextBtnTv.isEnabled = false
            ActivityUtils.hideSoftKeyboard(this)
            val querybundle = intent.extras
            querybundle?.run {
                if (checkInput()) {
                    if (isUpdatePwd) {
                        viewModel.resetPassword(getString("input_jobNo",""), newPwd, oldPwd)
                    } else {
                        viewModel.forgetPassword(getString("input_jobNo",""),getString("phone_code",""), newPwd,getString("phone_num",""))
                    }
                } else {
                    nextBtnTv.isEnabled = true
                }
            }
        }
        inputNewPwdEt.addTextChangedListener(object : TextWatcherAdapter(){
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    nextBtnTv.isEnabled = if (it.isNotEmpty()) {
                        if (inputSecPwdEt.text.isNotEmpty()) {
                            // Example: in update mode without modifyPwd, with both new fields
                            // filled but the old field empty, the button stays disabled.
                            if (isModifyPwd || !isUpdatePwd || inputOldPwdEt.text.isNotEmpty()) {
                                true
                            } else false
                        } else false
                    } else false
                }
            }

        })
        inputSecPwdEt.addTextChangedListener(object : TextWatcherAdapter(){
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    nextBtnTv.isEnabled = if (it.isNotEmpty()) {
                        if (inputNewPwdEt.text.isNotEmpty()) {
                            if (isModifyPwd || !isUpdatePwd || inputOldPwdEt.text.isNotEmpty()) {
                                true
                            } else false
                        } else false
                    } else false
                }
            }

        })
        inputOldPwdEt.addTextChangedListener(object : TextWatcherAdapter(){
            override fun afterTextChanged(p0: Editable?) {
                super.afterTextChanged(p0)
                p0?.let {
                    // Unlike the other two watchers, this one ignores the mode flags and just
                    // needs all three fields non-empty.
                    nextBtnTv.isEnabled = if (it.isNotEmpty()) {
                        if (inputNewPwdEt.text.isNotEmpty()) {
                            inputSecPwdEt.text.isNotEmpty()
                        } else false
                    } else false
                }
            }

        })
        viewModel.forgetPwdResult.observe(this, Observer {
           nextBtnTv.isEnabled = true
            // Failures without a msg show nothing, but the button is re-enabled either way.
            if(it.isSuccess) {
                openSuccessPage()
            } else {
                it.msg?.let { it1 -> showToast(it1) }
            }
        })
        viewModel.resetPwdResult.observe(this, Observer {
            nextBtnTv.isEnabled = true
            if(it.isSuccess) {
                openSuccessPage()
            } else {
                it.msg?.let { it1 -> showToast(it1) }
            }
        })
    }

    private fun showToast(result: String) {
        ToastHelper.showShortMessage(result, this)
    }

    private fun openSuccessPage() {
        ActivityIntentTools.gotoActivityForResult(this, OppoResetPwdSuccessActivity::class.java, requestCode)
    }

    private fun returnNewPwdResult(){
        val intent = Intent()
        // Read by whichever screen started this one for a result.
        intent.putExtra("NEW_PWD", newPwd)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // 多个密码规则验证
    private fun checkInput(): Boolean {
        // The checks run in order and stop at the first failure, so only that rule's toast
        // appears. For example, "Abcd1234" against "Abcd1235" fails the match check before any
        // rule runs. The new and repeat values are trimmed; the old password is not.
        newPwd = inputNewPwdEt.text.toString().trim()
        repeatPwd = inputSecPwdEt.text.toString().trim()
        oldPwd = inputOldPwdEt.text.toString()
        if(!TextUtils.equals(newPwd,repeatPwd)){//两次密码不一致
            val resources = getString(R.string.oppo_pwd_inconsistent_string)
            ToastHelper.showShortMessage(resources, this)
            return false
        }
        if(!PhoneValidator.matchesPasswordRule(newPwd)){
            val resources = getString(R.string.oppo_pwd_do_not_rules_string)
            ToastHelper.showShortMessage(resources, this)
            return false
        }
        // The bounds 8 and 32 are passed as strings.
        if(!PhoneValidator.isLengthInRange(newPwd,"8","32")){
            val resources = getString(R.string.oppo_pwd_no_length_string)
            ToastHelper.showShortMessage(resources, this)
            return false
        }
        // Rejects the password when the helper reports a run of 4 by its own rule.
        if(PhoneValidator.hasConsecutiveChars(newPwd, 4, true)){
            val resources = getString(R.string.oppo_pwd_do_not_contains_string)
            ToastHelper.showShortMessage(resources, this)
            return false
        }
        if(PhoneValidator.hasRepeatedChars(newPwd, 4)){//重复连续字符
            val resources = getString(R.string.oppo_pwd_do_not_repeat_string)
            ToastHelper.showShortMessage(resources, this)
            return false
        }
        if(PhoneValidator.containsDisallowedPattern(newPwd)){
            val resources = getString(R.string.oppo_pwd_do_see_string)
            ToastHelper.showShortMessage(resources, this)
            return false
        }
        return true
    }

    private fun initLayout(){
        inputNewPwdEt = findViewById(R.id.et_oppo_reset_pwd_input_new_pwd)
        inputSecPwdEt = findViewById(R.id.et_oppo_reset_pwd_input_repeat_pwd)
        inputOldPwdEt = findViewById(R.id.et_oppo_reset_pwd_input_old_pwd)
        nextBtnTv = findViewById(R.id.tv_oppo_reset_pwd_next_btn)
        resetPwdDesc = findViewById(R.id.oppo_reset_pwd_desc)
        nextBtnTv.isEnabled = false
        oldPwdView = findViewById(R.id.ll_old_pwd)
        // The old-password row is shown only in update mode. A prefilled old password locks the
        // field so it can't be edited.
        oldPwdView.visibility = if (isUpdatePwd) View.VISIBLE else View.GONE
        inputOldPwdEt.setText(oldPwd)
        inputOldPwdEt.isEnabled = oldPwd.isEmpty()
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setActionBarBackgroundDrawableId(R.color.white)
        mTitleBar.setTopTitle(getString(R.string.account_36))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The success page sends RESULT_OK from goBackLogin, which ends the whole flow by handing
        // the new password back.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            returnNewPwdResult()
        }
    }

}
