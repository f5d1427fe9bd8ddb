/*
 * Shows a consent screen that closes only when the user agrees or confirms exit. Ticking the
 * checkbox enables the agree button through AgreeCheckListener. Agreeing stores the shown flag and
 * finishes with RESULT_OK, and the exit dialog finishes with RESULT_CANCELED, so the caller acts
 * on the result code. Two clickable spans in the tips text open the privacy policy and user
 * agreement pages through WebLauncher.
 */
package com.galvonex.privacy

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import com.melvenix.android.data.prefs.settings.CalendarSettings
import com.melvenix.android.ui.DisplayHelper
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.view2.ClickableLinkSpan
import com.alnedex.im.R
import com.galvonex.web.ui.WebLauncher
import com.galvonex.web.ui.WebParams

/**
 * When this is empty or null, the privacy link uses the fixed policy address chosen in onCreate.
 */
private const val START_PRIVACY_PROTOCOL_URL = ""

class StartPrivacyActivity : SwipeBackActivity() {

    /**
     * Back is swallowed and swipe-back is turned off in onCreate, so a result is set only by the
     * agree button or the exit dialog.
     */
    override fun onBackPressed() {
        //不要做任何操作
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_act_privacy)
        DisplayHelper.setFullScreenBar(this)
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true)
        setSwipeBackEnable(false)

        val btnAgree = findViewById<TextView>(R.id.start_privacy_agree);
        btnAgree.setOnClickListener {
            CalendarSettings.setStartPrivacyShown(true);
            setResult(RESULT_OK);
            finish()
        }

        val checkBox = findViewById<CheckBox>(R.id.ck_privacy);
        checkBox.setOnCheckedChangeListener(AgreeCheckListener(btnAgree))

        val tvDisagree = findViewById<TextView>(R.id.start_privacy_disagree);
        tvDisagree.setOnClickListener {
            // Declining only opens a confirmation. The negative button has no listener, so it just
            // closes the dialog and the user stays on this screen; the positive button ends the
            // screen with RESULT_CANCELED.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("您需要同意本隐私政策才能继续使用易办公").setMessage("若您不同意隐私政策，很遗憾我们将无法为您提供服务。")
                    .setNegativeButton("查看协议", null)
                    .setPositiveButton("退出应用", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            setResult(RESULT_CANCELED)
                            finish()
                        }
                    })
            val dialog = builder.create()
            dialog.show()
        }

        val tvConfirmTips = findViewById<TextView>(R.id.start_privacy_confirm_tips);
        val description = tvConfirmTips.text.toString()

        val builder = SpannableStringBuilder(description)

        //查看隐私政策
        val startFirst = description.indexOf("《隐", 0, false);
        val endFirst = description.indexOf("策》", 0, false);
        var privacy_path = if (TextUtils.isEmpty(START_PRIVACY_PROTOCOL_URL)) {
            "https://www.workhub.example/public/agreement/privacy.html"
        } else {
            START_PRIVACY_PROTOCOL_URL
        }
        // The span ends two characters past the start of the two-character closing marker, so the
        // marker is included. With the opening bracket at 5 and the closing marker at 9, the span
        // covers 5 up to 11, which is all six characters of the bracketed title.
        builder.setSpan(ClickableLinkSpan(description, resources.getColor(R.color.fc18), object : ClickableLinkSpan.LinkClickListener {
            override fun onClick(ctx: String) {
                WebLauncher.openWeb(this@StartPrivacyActivity, WebParams.WebParamsBuilder().
                        setUrlParams(privacy_path).setTitle(getString(R.string.privacy_agreement_text)).setShowMenu(false))
            }
        }, false), startFirst, endFirst + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //查看用户协议
        val startThird = description.indexOf("《用", 0, false)
        val endThird = description.indexOf("协议》", 0, false)
        // This closing marker is three characters long, so the end offset adds 3 to include it.
        builder.setSpan(ClickableLinkSpan(description, resources.getColor(R.color.fc18), object : ClickableLinkSpan.LinkClickListener {
            override fun onClick(ctx: String) {
                WebLauncher.openWeb(this@StartPrivacyActivity, WebParams.WebParamsBuilder().
                        setUrlParams("http://workhub.example/public/portal/client-agreement.html").setTitle(getString(R.string.account_25)).setShowMenu(false))
            }
        }, false), startThird, endThird + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        // LinkMovementMethod passes taps to the ClickableLinkSpan objects; without it the spans
        // are drawn but do not respond to taps.
        tvConfirmTips.movementMethod = LinkMovementMethod.getInstance()
        tvConfirmTips.setText(builder)

    }
}
