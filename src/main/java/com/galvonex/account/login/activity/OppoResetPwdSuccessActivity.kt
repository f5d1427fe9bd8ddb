/*
 * Shows the password-reset confirmation; goBackLogin finishes with RESULT_OK, which
 * OppoResetPwdActivity treats as the signal to return the new password.
 */
package com.galvonex.account.login.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.melvenix.android.ui.SwipeBackActivity
import com.alnedex.im.R

class OppoResetPwdSuccessActivity: SwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oppo_layout_reset_pwd_success)
        fullMyStatusBar()
    }

    fun goBackLogin(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
