/*
 * Shows an editor for a contact's remark, prefilled from the "remarks" intent extra, and saves it
 * through SetPersonInfoRemarkRequest with the "id" extra. The title bar's save button sends the
 * request. On success the edited text goes back to the caller as the "remarks" extra with
 * RESULT_OK and the screen closes; on failure a toast shows the server message. A clear button
 * empties the field and is shown only while the trimmed text is non-empty.
 */
package com.galvonex.contact.xtuserinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.LoadingDialogHelper
import com.melvenix.android.util.SafeToast
import com.alnedex.im.R
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker
import com.galvonex.common.util.ActivityHelper
import com.galvonex.common.util.MainThread
import com.galvonex.contact.request.SetPersonInfoRemarkRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

class XTUserInfoRemarkEditActivity : SwipeBackActivity() {

    lateinit var rClear: ImageView
    lateinit var rText : EditText
    private var id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_info_remarks)

        fullMyStatusBar()
        initActionBar(this)
        AnalyticsTracker.trackEvent("Contact","business card_remarks")
        rClear = findViewById(R.id.remarks_clear)
        rText = findViewById(R.id.remarks_text)

        val remarks = intent.getStringExtra("remarks") ?:""
        rText.setText(remarks)
        // Places the cursor after the prefilled text.
        rText.setSelection(remarks.length)
        // Without an "id" extra, id stays "" and the request is sent with an empty id.
        if(null != intent.getStringExtra("id")){
            id = intent.getStringExtra("id")!!
        }

        // Opens the keyboard 350 ms later, posted to the main handler rather than called directly.
        MainThread.getMainHandler().postDelayed({
            ActivityHelper.showSoftInput(this@XTUserInfoRemarkEditActivity)
        }, 350L)
        initListener()
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard whenever the screen is paused, for example when finish() runs after a
        // save.
        if (ActivityHelper.isSoftInputShowing(this)) {
            ActivityHelper.hideSoftInput(this)
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()

        mTitleBar.setTopTitle(resources.getString(R.string.user_info_modify_remarks))
        mTitleBar.setRightBtnText(R.string.btn_save)
        mTitleBar.setTopRightClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The text is read when save is tapped, so the last edit is the one sent.
                val request = SetPersonInfoRemarkRequest(id, rText.text.toString(), object :
                        Response.ResponseCallback<Boolean>() {
                    override fun onSuccess(b: Boolean?) {
                        handleSuccess(b)
                    }

                    override fun onFail(error: NetworkException) {
                        // In both outcomes the loading dialog is dismissed only if it is showing.
                        if (LoadingDialogHelper.getInstance().isShowing) {
                            LoadingDialogHelper.getInstance().dismissLoading()
                        }
                        SafeToast.showShortToast(this@XTUserInfoRemarkEditActivity, error.errorMessage)
                    }

                    // The returned flag is not inspected; any success callback returns the field's
                    // current text and closes the activity.
                    private fun handleSuccess(b: Boolean?) {
                        if (LoadingDialogHelper.getInstance().isShowing) {
                            LoadingDialogHelper.getInstance().dismissLoading()
                        }
                        val intent = Intent()


                        intent.putExtra("remarks",rText.text.toString())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
                NetManager.getInstance().enqueue(request)
            }

        })

    }

    private fun initListener() {

        val string = rText.getText()
        // The first check uses the raw length, so text of only spaces shows the clear button until
        // the next edit.
        if(string.length>0) rClear.visibility = View.VISIBLE

        // Setting "" fires afterTextChanged, which hides the button again.
        rClear.setOnClickListener { rText.setText("") }

        rText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Trim leading and trailing whitespace before checking for content
                val sc = s.toString()
                // first moves right over blank characters until it reaches one that is not blank,
                // then getflag flips and last moves left; c <= ' ' treats spaces and control
                // characters as blank.
                var first = 0
                var last = sc.length - 1
                var getflag = false
                while (first <= last) {
                    val c = sc[if (!getflag) first else last]
                    val isBlankChar = c <= ' '
                    if (!getflag) {
                        if (!isBlankChar) {
                            getflag = true
                        } else {
                            ++first
                        }
                    } else {
                        if (!isBlankChar) {
                            break
                        }
                        --last
                    }
                }

                // For example, "  ab " gives first 2, last 3 and "ab"; "   " ends with first 3
                // past last 2, giving an empty string, and "" does the same.
                val str = sc.subSequence(first, last + 1).toString()
                if(str.length>0) rClear.visibility = View.VISIBLE else rClear.visibility = View.INVISIBLE
            }
        })
    }
}
