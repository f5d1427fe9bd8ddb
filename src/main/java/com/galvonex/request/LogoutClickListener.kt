/*
 * Dialog button handler that logs the account out through AccountManager, passing the activity it
 * was built with.
 */
package com.galvonex.request

import android.app.Activity
import android.view.View
import com.galvonex.account.portal.AccountManager
import com.galvonex.utils.dialog.MyDialogBase

internal class LogoutClickListener(private val activity: Activity) : MyDialogBase.ButtonClickListener {
    override fun onBtnClick(v: View?) {
        AccountManager.getInstance().logout(activity)
    }
}
