/*
 * Runs a job-number-and-password sign-in screen: it fills the fields from saved account values,
 * checks input as the user types, and on the login button hands the trimmed values to
 * OppoLoginViewModel. Results come back through two LiveData streams. One is the login result,
 * whose failure message is sent by its code prefix to a field error or a dialog. The other is a
 * phone lookup by job number, whose handling depends on the phoneStatus set just before the lookup
 * was requested. Bind-device, reset and forgotten-password screens are started for result, and
 * onActivityResult fills the fields or logs in again from what they return, while phoneStatus and
 * a redelivery flag survive recreation through the saved instance state.
 */
package com.galvonex.account.login.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dornemex.emp.storage.prefs.EmpAccountManager
import com.melvenix.android.data.prefs.AccountHelper
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.settings.CalendarSettings
import com.melvenix.android.data.prefs.settings.LoginCache
import com.melvenix.android.ui.DisplayHelper
import com.melvenix.android.ui.view2.ClickableLinkSpan
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.ResourceUtils
import com.galvonex.common.util.StringUtils2
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.ViewUtils2
import com.melvenix.android.util.toast.ToastHelper
import com.dornemex.eas.eclite.support.dialog.MessageDialogs
import com.dornemex.emp.storage.prefs.EmpConfig
import com.oppo.im.CommUtilsEnv
import com.alnedex.im.R
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker
import com.galvonex.account.domain.Data
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.activity.OppOForgetPasswordCheckingActivity
import com.galvonex.account.login.activity.OppoBindDeviceActivity
import com.galvonex.account.login.activity.OppoResetPwdActivity
import com.galvonex.account.login.view.GetPhoneStatus
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.portal.ChineseCharFilter
import com.galvonex.common.util.ActivityHelper
import com.galvonex.common.util.ConnectivityUtils
import com.galvonex.common.util.MainThread
import com.galvonex.language.ChangeLanguageActivity
import com.galvonex.language.LanguageManager
import com.galvonex.log.Logger2
import com.galvonex.networksdk.config.ClientConfigProvider
import com.galvonex.networksdk.network.NetManager
import com.galvonex.utils.DeviceIdProvider
import com.galvonex.utils.dialog.DialogUtils
import com.galvonex.utils.dialog.MyDialogBase
import com.galvonex.widget.TextWatcherAdapter
import kotlin.math.abs

class OppoJobLoginFragment : LoginBaseFragment() {
    /**
     * Touch-down coordinates, written on ACTION_DOWN and read on the following ACTION_UP to
     * measure the swipe; only used outside production.
     */
    var y: Float = 0.toFloat()
    var x: Float = 0.toFloat()

    /**
     * The four request codes differ so that onActivityResult can tell which launched screen a
     * result belongs to.
     */
    private val requestResetPwd = 1096 //修改密码

    private val requestBindDevice = 1097  // 绑定设备

    private val requestJobNoInput = 1098

    private val requestForgetPwdCheck = 1099  // 忘记密码

    /**
     * Set right before each getPhoneByJobNo call and read when its result arrives, so the same
     * lookup can lead to first-login binding, plain binding or the forgotten-password check. It
     * starts as BINDDEVICE and is saved across recreation.
     */
    private var phoneStatus = GetPhoneStatus.BINDDEVICE

    /**
     * True only right after recreation when a phone lookup result already existed; the lookup
     * observer uses it to ignore one redelivery of that old result and then clears it.
     */
    var changeScreen = false

    /**
     * The base callbacks do nothing here; progress and errors are driven by the view model's
     * LiveData observers set up in onViewCreated.
     */
    override fun onLoginStart() {
    }

    override fun onLoginTip(s1: String?) {
    }

    override fun onLoginError(msg: String) {
    }


    override fun onLoginEnd() {
    }

    /**
     * Scoped to this fragment and created on first access; going through the provider keeps the
     * same instance and its LiveData values across configuration changes.
     */
    private val loginViewModel by lazy {
        return@lazy ViewModelProviders.of(this).get(OppoLoginViewModel::class.java)
    }

    /**
     * Every lateinit view below is assigned once in bindViews during onCreateView, so reading one
     * before that throws.
     */
    private lateinit var usernameDivideLineView: View
    private lateinit var pwdDivideLineView: View

    private lateinit var usernameErrorTv: TextView

    private lateinit var usernameEt: EditText

    private lateinit var pwdErrorTv: TextView

    private lateinit var pwdEt: EditText

    private lateinit var pswVisiableCb: CheckBox

    private lateinit var forgetPwdTv: TextView

    private lateinit var loginBtnTv: TextView

    private lateinit var keepschemeCb: CheckBox

    private lateinit var languageView: View

    private lateinit var netErrorTv: TextView

    private lateinit var loginTitleTv: TextView

    private lateinit var loginTipTv: TextView

    private lateinit var privacyRootTv: TextView
    private lateinit var privaryUserTv: TextView
    private lateinit var schemeRootView: View


    /**
     * Inflates the layout, binds views, installs a root touch handler, schedules the device id
     * check and registers the connectivity receiver that onDestroy unregisters.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.oppo_login_layout, group, false)

        bindViews(contentView)

        // Outside production the root view consumes every touch to detect a developer gesture: an
        // upward swipe of more than 300 px that is more vertical than horizontal opens the
        // environment dialog. For example, down at y=900 and up at y=500 with x moved 100 gives
        // 400 > 300 and 400 > 100, so the dialog opens. Up at y=700 gives only 200, so the
        // keyboard is hidden instead. An upward swipe over 300 px that is mostly sideways does
        // neither.
        if (!CommUtilsEnv.isPrd) {
            contentView.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.x
                        y = event.y
                        Logger2.debug("im-login down $x, $y")
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                        val startY = y
                        val endY = loginBtnTv.y

                        val currentX: Float = event.x
                        val currentY: Float = event.y

                        if (y > currentY && (y - currentY).toDouble() > 300) {
                            if (y - currentY > abs(currentX - x)) {
                                Logger2.debug("im-login up y = " + (y - currentY) + ", x = " + (currentX - x))
                                (activity as LoginActivity).showEnvDialog()
                            }
                        } else {
                            ActivityHelper.hideSoftInput(activity)
                        }

                        Logger2.debug("im-login up $x, $y, $currentX, $currentY")
                    }
                    MotionEvent.ACTION_MOVE -> {
                        Logger2.debug("im-login move " + event.x + ", " + event.y)
                    }
                }
                Logger2.debug("im-login action " + event.action)
                true
            }
        } else {
            contentView.setOnClickListener {
                ActivityHelper.hideSoftInput(activity)
            }
        }

        // The device id repair runs half a second later on the main thread instead of during view
        // creation.
        MainThread.getMainHandler().postDelayed({
            checkDeviceId()
        }, 500)

        // Registered on the activity here and unregistered in onDestroy; onReceive touches
        // netErrorTv, which bindViews has already assigned by this point.
        activity?.registerReceiver(newWorkBroadcast, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(newWorkBroadcast)
    }

    /**
     * Delegates to the device id provider's repair check; called from the delayed post in
     * onCreateView.
     */
    fun checkDeviceId() {
            DeviceIdProvider.getInstance().checkHistoryDeviceIdRepair()
    }


    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // A null bundle means a fresh start, so an error passed in by the launching intent is
        // shown once and not again after rotation.
        if (bundle == null) {
            showLoginErrorFromIntent(mActivity.intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onViewCreated so that a lookup started before recreation is still handled
        // for the same purpose.
        outState.putSerializable("phone_status", phoneStatus)
        // Stores whether a phone query result already exists, so a recreated fragment skips only
        // its redelivery.
        outState.putSerializable("change_screen", loginViewModel.getPhoneByJobNoLiveData.value != null)
    }

    /**
     * Picks the error extra that matches the fragment named in the intent and shows it in a
     * confirm dialog whose button only dismisses it. Nothing is shown when the intent is null or
     * the chosen message is empty.
     */
    private fun showLoginErrorFromIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val showFragmentName = intent.getStringExtra("extra_show_fagment")
        val errorMsg = if (TextUtils.equals(showFragmentName, "PhoneLoginFragment")) {
            intent.getStringExtra("ErrorMsg_Phone")
        } else {
            intent.getStringExtra("ErrorMsg_Xt")
        }
        if (TextUtils.isEmpty(errorMsg)) {
            return
        }
        MessageDialogs.showConfirmDialog(mActivity, errorMsg,
                DialogInterface.OnClickListener { _, _ -> }
        )
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Saved values are restored before the observers are attached, because the lookup observer
        // reads changeScreen and phoneStatus on its first delivery.
        if (bundle != null) {
            val status = bundle["phone_status"]
            if (status != null) {
                phoneStatus = status as GetPhoneStatus
            }
            changeScreen = bundle.getBoolean("change_screen")
        }
        loginPresenter = loginViewModel.startLogin(mActivity)

        // On success the job number that was sent is kept as the input job number and the hosting
        // activity finishes. On failure the login flag and the stored user name are cleared and
        // the form is unlocked before the message is shown.
        loginViewModel.loginResultLiveData.observe(this, Observer<ViewModelResultBean> { bean ->
            if (bean.isSuccess) {
                AccountHelper.setInputJobNo(phoneNumber)
                activity?.finish()
            } else {
                AppPrefs.setLogin(false)
                EmpAccountManager.getInstance().putString("login_user_name", "")
                setLoginInProgress(false)

                val msg = bean.msg
                if (msg != null) {
                    // The message carries a code before "=". Each branch tests with contains,
                    // strips "code=" and shows the rest, so "10003=xyz" puts "xyz" under the
                    // password field. Because contains matches anywhere in the text, branch order
                    // decides which code wins when several appear.
                    when {
                        msg.contains("10001") -> showBindDeviceDialog(msg.replace("10001=", ""))
                        msg.contains("10002") -> showKnowDialog(msg.replace("10002=", ""))
                        msg.contains("10003") -> setPwdError(msg.replace("10003=", ""))
                        msg.contains("10004") -> setPwdError(msg.replace("10004=", ""))
                        msg.contains("10005") -> showKnowDialog(msg.replace("10005=", ""))
                        msg.contains("40016") -> showKnowDialog(msg.replace("40016=", ""))
                        msg.contains("40055") -> showKnowDialog(msg.replace("40055=", ""))
                        msg.contains("40113") -> showFirstLoginDialog(msg.replace("40113=", ""))
                        msg.contains("40112") -> showChangePwdDialog(msg.replace("40112=", ""))
                        msg.contains("1014") -> setPwdError(msg.replace("1014=", ""))
                        msg.contains("40012") -> showUsernameError(msg.replace("40012=", ""))
                        msg.contains("60001") -> showUsernameError(msg.replace("60001=", ""))
                        else -> {
                            if (msg.contains("=")) {
                                showKnowDialog(msg.split("=")[1])
                            }else{
                                showKnowDialog(msg)
                            }
                        }
                    }
                }
            }
        })

        loginViewModel.getPhoneByJobNoLiveData.observe(this, Observer<ViewModelResultBean> { bean ->
            if (changeScreen) {// 屏幕旋转不会继续执行
                changeScreen = false
            } else {
                if (bean.isSuccess) {
                    val dataBean = bean.dataBean
                    val responseBody = dataBean?.responseBody
                    val data = responseBody?.data
                    // The next screen depends on the purpose held in phoneStatus: binding with a
                    // password update, plain binding, or the forgotten-password check, which needs
                    // a bound phone number.
                    if (phoneStatus == GetPhoneStatus.FIRSTLOGIN) {  // 首次登陆绑定设备
                        launchBindDevice(data, true)
                    } else if (phoneStatus == GetPhoneStatus.BINDDEVICE) { // 普通绑定设备
                        launchBindDevice(data)
                    } else if (phoneStatus == GetPhoneStatus.FORGETPWD) { // 忘记密码
                        if (TextUtils.isEmpty(data?.phone)) {
                            val string = getString(R.string.oppo_first_login_forget_pwd_error_string)
                            showKnowDialog(string)
                        } else {
                            launchForgetPasswordCheck(data)
                        }
                    }
                } else {
                    // A failed lookup shows the server message, or a generic server error text
                    // when it is null, as a short toast.
                    var msg = bean.msg
                    if (msg == null) {
                        msg = getString(R.string.oppo_server_error_string)
                    }
                    ToastHelper.showShortMessage(msg, activity)
                }
            }
        })
    }

    /**
     * Two-button dialog; cancel only closes it, and the other button opens the reset password
     * screen for the job number last sent to login.
     */
    private fun showChangePwdDialog(s: String) {
        DialogUtils.createDefaultDialog(
                activity, "",
                s,
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                MyDialogBase.ButtonClickListener { },
                getString(R.string.oppo_goto_change_string), object : MyDialogBase.ButtonClickListener {
            override fun onBtnClick(view: View?) {
                launchResetPwd()
            }
        }
        )
    }

    /**
     * Both input roots contain a view with the id tv_oppo_login_error_msg, so each lookup is made
     * within its own root to get the matching one.
     */
    private fun bindViews(contentView: View) {
        val usernameInputRootView = contentView.findViewById<View>(R.id.til_oppo_login_username)
        val passwordInputRootView = contentView.findViewById<View>(R.id.til_oppo_login_password)

        usernameDivideLineView = usernameInputRootView.findViewById<View>(R.id.view_divide_username)
        usernameErrorTv = usernameInputRootView.findViewById<TextView>(R.id.tv_oppo_login_error_msg)
        usernameEt = usernameInputRootView.findViewById<EditText>(R.id.et_username)

        pwdDivideLineView = passwordInputRootView.findViewById<View>(R.id.view_divide_pwd)
        pwdErrorTv = passwordInputRootView.findViewById<TextView>(R.id.tv_oppo_login_error_msg)
        pwdEt = passwordInputRootView.findViewById<EditText>(R.id.et_pwd)

        pswVisiableCb = passwordInputRootView.findViewById<CheckBox>(R.id.psw_visiable)

        forgetPwdTv = contentView.findViewById<TextView>(R.id.tv_oppo_login_forget_password)
        loginBtnTv = contentView.findViewById<TextView>(R.id.tv_oppo_login_btn)

        keepschemeCb = contentView.findViewById<CheckBox>(R.id.cb_oppo_login_scheme)
        languageView = contentView.findViewById<View>(R.id.ll_oppo_login_language)
        netErrorTv = contentView.findViewById<TextView>(R.id.tv_oppo_login_no_net)
        loginTitleTv = contentView.findViewById<TextView>(R.id.tv_oppo_login_title)
        loginTipTv = contentView.findViewById<TextView>(R.id.tv_oppo_login_tip)
        privacyRootTv = contentView.findViewById<TextView>(R.id.tv_oppo_privacy_root)
        privaryUserTv = contentView.findViewById<TextView>(R.id.tv_oppo_privacy_user_agree)

        if (mActivity!=null){
            if (mActivity.packageName==""){
                privaryUserTv.visibility = View.VISIBLE
                privacyRootTv.text = getString(R.string.oppo_login_tips_privacy_policy)
            }
        }

        schemeRootView = contentView.findViewById<View>(R.id.cb_oppo_login_scheme_root)

        // Fields start from the saved job number and password, and the login button is enabled
        // only when both are non-empty, matching the rule the text watchers keep afterwards.
        val inputJobNo = AccountHelper.getInputJobNo()
        usernameEt.setText(inputJobNo)

        pwdEt.setText(AccountHelper.getInputPwd())
        loginBtnTv.isEnabled =
                (!TextUtils.isEmpty(inputJobNo) && !TextUtils.isEmpty(AccountHelper.getInputPwd()))

        updateDrpLoginTip()
        updateLoginTitleAndTip(inputJobNo)

        // Places the cursor after the prefilled job number and gives the username field the
        // initial focus.
        usernameEt.setSelection(inputJobNo.length)
        usernameEt.requestFocus()

        // Reflects connectivity at creation; the broadcast receiver keeps the banner current
        // afterwards.
        netErrorTv.visibility = if (ConnectivityUtils.isConnected()) View.GONE else View.VISIBLE
        DisplayHelper.setStatusBarColor(activity, R.color.transparent, true)

        // Listeners are attached after prefilling, so the initial setText calls above do not run
        // the text watchers.
        bindListeners()

        // Both fields start without error text and with the normal divider color.
        resetUsernameError()
        resetPwdError()
    }

    private fun updateDrpLoginTip() {
        if (mActivity != null && (mActivity.packageName == "" || mActivity.packageName == "")) {
            loginTipTv.text = getString(R.string.oppo_first_login_tip_lbs)
            usernameEt.hint = getString(R.string.oppo_login_username_hint_string_drp_lbs)
        }
    }

    /**
     * The account text is passed to AccountHelper.takeStringValue. A non-empty result replaces the
     * tip with that text in larger 24 sp type and ticks the agreement box. Otherwise the default
     * title and a 16 sp tip return and the box follows CalendarSettings.isStartPrivacyShown(). It
     * runs again on every username change.
     */
    private fun updateLoginTitleAndTip(account: String) {
        val errorTip = AccountHelper.takeStringValue(account)
        if (!StringUtils2.isEmpty(errorTip)) {
            loginTitleTv.text = getString(R.string.oppo_login_hello_string)
            loginTipTv.text = errorTip
            loginTipTv.setTextColor(activity!!.resources.getColor(R.color.oppo_forget_pwd_title_color))
            loginTipTv.textSize = 24f
            keepschemeCb.isChecked = true
        } else {
            loginTitleTv.text = getString(R.string.oppo_login_title)
            loginTipTv.text = getString(R.string.oppo_first_login_tip)
            loginTipTv.setTextColor(activity!!.resources.getColor(R.color.oppo_login_tip_text_color))
            loginTipTv.textSize = 16f
            keepschemeCb.isChecked = CalendarSettings.isStartPrivacyShown()
            if (mActivity!=null) {
                if (mActivity.packageName == "") {
                    loginTipTv.text = getString(R.string.oppo_first_login_tip_lbs)
                }
            }
        }
    }

    /**
     * Must be called before getPhoneByJobNo so that the lookup observer knows what the result is
     * for.
     */
    private fun setPhoneStatus(status: GetPhoneStatus) {
        phoneStatus = status
    }

    private fun bindListeners() {

        usernameEt.setOnFocusChangeListener { view, b ->
            setUsernameDividerFocus(b)
        }

        pwdEt.setOnFocusChangeListener { view, b ->
            setPwdDividerFocus(b)
        }

        // The purpose is set to FORGETPWD even when the field is empty; in that case only a hint
        // toast is shown and no lookup is made. The click is tracked either way.
        forgetPwdTv.setOnClickListener {
            val username = usernameEt.text.toString()
            setPhoneStatus(GetPhoneStatus.FORGETPWD)
            if (TextUtils.isEmpty(username)) { // 用户名为空
                var string = getString(R.string.oppo_login_username_hint_string)
                if (mActivity != null && (mActivity.packageName == "" || mActivity.packageName == "")) {
                    string = getString(R.string.oppo_login_username_hint_string_drp_lbs)
                }
                ToastHelper.showShortMessage(string, activity)
            } else {
                loginViewModel.getPhoneByJobNo(username)
            }
            AnalyticsTracker.trackEvent("login", "用户点击忘记密码")
        }

        // Keeps the login button's enabled state tied to both fields being non-empty.
        usernameEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    loginBtnTv.isEnabled = editable.isNotEmpty() && pwdEt.text.isNotEmpty()
                    // updateLoginTitleAndTip may change the agreement box, so its state is saved
                    // first and restored after, which keeps the user's choice while typing.
                    val checked = keepschemeCb.isChecked
                    updateLoginTitleAndTip(editable.toString())
                    keepschemeCb.isChecked = checked
                }
            }

            // Strips every space: splitting "ab c d" on spaces gives ab, c and d, joined to
            // "abcd". The setText call runs this watcher again, but the new text has no space, so
            // it stops after one more pass. The cursor is put at the start index of the edit.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                super.onTextChanged(charSequence, start, count, after)
                charSequence?.let { sequence ->
                    if (sequence.toString().contains(" ")) {
                        val s = ((sequence.toString().split(" ")))
                        var result = ""
                        var i = 0
                        while (i < s.size) {
                            result += s[i]
                            i++
                        }
                        usernameEt.setText(result)
                        usernameEt.setSelection(start)
                    }
                }

            }
        })

        // Assigning the array replaces any existing input filters with just this one.
        usernameEt.filters = arrayOf(ChineseCharFilter())


        // Mirrors the username check, so either field going empty disables login.
        pwdEt.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    loginBtnTv.isEnabled = editable.isNotEmpty() && usernameEt.text.isNotEmpty()
                }
            }
        })

        languageView.setOnClickListener {
            setLanguageClick()
        }

        // Checked shows the password as plain text and unchecked masks it; the cursor is moved
        // back to the end after the switch.
        pswVisiableCb.setOnCheckedChangeListener { compoundButton, b ->
            pwdEt.transformationMethod =
                    if (!b) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            pwdEt.setSelection(pwdEt.length())
        }

        // Checks run in order: the agreement box, then connectivity. Only when both pass is the
        // client config refreshed and handed to NetManager, before performLogin starts the
        // request.
        loginBtnTv.setOnClickListener {
            ActivityHelper.hideKeyboard(mActivity)
            if (!keepschemeCb.isChecked) { // 未同意方案
                ToastHelper.showShortMessage(getString(R.string.agree_scheme), context)
            } else if (!ConnectivityUtils.isConnected()) {
                netErrorTv.visibility = View.VISIBLE
            } else {
                ClientConfigProvider.refresh()
                NetManager.getInstance().setConfig(ClientConfigProvider.getConfig())
                netErrorTv.visibility = View.GONE
                performLogin()
            }
        }

        // The row around the box toggles it, so tapping anywhere on the row works like tapping the
        // box.
        schemeRootView.setOnClickListener {
            keepschemeCb.isChecked = !keepschemeCb.isChecked
            if (keepschemeCb.isChecked && mActivity != null) {
                if (mActivity.packageName == "") {
                    AnalyticsTracker.trackEvent("login", "policy_agree")
                }
            }
        }

        // The first call links the privacy text and the second the user agreement text; the flag
        // changes texts and targets only inside the package checks of setupPrivacyLink.
        setupPrivacyLink(privacyRootTv, false)
        setupPrivacyLink(privaryUserTv, true)
    }

    /**
     * Runs on each connectivity broadcast and re-reads the current state instead of the intent
     * extras.
     */
    private val newWorkBroadcast = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            netErrorTv.visibility = if (ConnectivityUtils.isConnected()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Highlights replaceText inside text as a clickable link. A click opens the Chinese or English
     * agreement page in the app, chosen by LanguageManager.isEnglish(), with the default agreement
     * title unless a branch below sets another page and title.
     */
    private fun setupPrivacyLink(view: TextView, isUser: Boolean) {
        var text = resources.getString(R.string.oppo_login_tips_string_1)
        var replaceText = resources.getString(R.string.oppo_login_tips_string_4)
        if (mActivity!=null){
            if (mActivity.packageName=="") {
                if (!isUser) {
                    text = resources.getString(R.string.oppo_login_tips_privacy_policy)
                    replaceText = resources.getString(R.string.start_privacy_content_lbs_1)
                } else {
                    text = resources.getString(R.string.start_privacy_full_view_lbs_2)
                    replaceText = resources.getString(R.string.start_privacy_content_lbs_2)
                }
            }
        }

        ActivityUtils.highlightTextDefault(activity, view, SpannableString(text),
                replaceText,
                object : ClickableLinkSpan.LinkClickListener {
                    override fun onClick(url: String?) {

                        if (!LanguageManager.isEnglish()) {
                            // goto CN
                            var urls = UrlUtils.getFullUrl("/home/agreement/cn.html")
                            var title = getString(R.string.oppo_login_tips_string_4)
                            if (mActivity!=null){
                                if (mActivity.packageName=="") {
                                    urls = UrlUtils.getFullUrl("/ort-agreement/agreement/ort-cn.html")
                                }else if (mActivity.packageName=="") {
                                    if (isUser) {
                                        title = getString(R.string.start_privacy_content_lbs_2)
                                        urls = UrlUtils.getFullUrl("/ort-agreement/agreement/xbAgreement-cn.html")
                                    } else {
                                        title = getString(R.string.start_privacy_content_lbs_1)
                                        urls = UrlUtils.getFullUrl("ort-agreement/agreement/xbPolicy-cn.html")
                                    }
                                    AnalyticsTracker.trackEvent("login", "policy_click")

                                }else if (mActivity.packageName=="") {
                                    urls = UrlUtils.getFullUrl("/ort-agreement/agreement/iKnow-cn.html")
                                }
                            }
                            ActivityUtils.openUrlInContext(activity, urls, title, true)
                        } else {
                            // goto EN
                            var urls = UrlUtils.getFullUrl("/home/agreement/en.html")
                            var title = getString(R.string.oppo_login_tips_string_4)
                            if (mActivity!=null){
                                if (mActivity.packageName=="") {
                                    urls = UrlUtils.getFullUrl("/ort-agreement/agreement/ort-en.html")
                                }else if (mActivity.packageName=="") {
                                    if (isUser) {
                                        title = getString(R.string.start_privacy_content_lbs_2)
                                        urls = UrlUtils.getFullUrl("/ort-agreement/agreement/xbAgreement-en.html")
                                    } else {
                                        title = getString(R.string.start_privacy_content_lbs_1)
                                        urls = UrlUtils.getFullUrl("/ort-agreement/agreement/xbPolicy-en.html")
                                    }
                                    AnalyticsTracker.trackEvent("login", "policy_click")

                                }else if (mActivity.packageName=="") {
                                    urls = UrlUtils.getFullUrl("/ort-agreement/agreement/iKnow-en.html")
                                }
                            }
                            ActivityUtils.openUrlInContext(activity, urls, title, true)
                        }
                    }
                })
    }


    /**
     * Opens the language selection screen; nothing is read back from it.
     */
    private fun setLanguageClick() {
        val intent = Intent()
        intent.setClass(mActivity, ChangeLanguageActivity::class.java)
        startActivity(intent)
    }

    /**
     * Locks the form and clears errors before the request; the observer in onViewCreated unlocks
     * the form on failure, while success finishes the activity.
     */
    private fun performLogin() {
        setLoginInProgress(true)
        resetUsernameError()
        resetPwdError()
        ActivityHelper.hideKeyboard(mActivity)
        // The trimmed job number is stored as the input job number, the account, the login account
        // and the login phone. The later dialogs and screens all read it back through phoneNumber.
        phoneNumber = ViewUtils2.getTrimmedText(usernameEt)
        AccountHelper.setInputJobNo(phoneNumber)
        AccountHelper.setUserAccount(phoneNumber)

        // The password is trimmed too and kept in LoginCache before login, and the token is reset
        // to an empty string right before the view model call.
        password = pwdEt.text.toString().trim()
        AccountHelper.setLoginAccount(phoneNumber)
        // the login request and the next start read the account under this name
        AccountHelper.setFieldLoginAccount(phoneNumber)
        AccountHelper.setLastLoginPhone(phoneNumber)
        LoginCache.setPassword(password)
        EmpConfig.getInstance().setToken("")
        loginViewModel.login(phoneNumber)
    }

    /**
     * The login button itself stays enabled; only its label switches between the logging-in text
     * and the normal text.
     */
    private fun setLoginInProgress(b: Boolean) {
        loginBtnTv.text = if (b) getString(R.string.oppo_logining_string) else getString(R.string.login)
        forgetPwdTv.isEnabled = !b
        usernameEt.isEnabled = !b
        pwdEt.isEnabled = !b
        pswVisiableCb.isEnabled = !b
        languageView.isEnabled = !b
    }

    /**
     * Gaining focus clears any error on that field; the divider takes the focus color, or the
     * plain divider color on leaving.
     */
    private fun setUsernameDividerFocus(b: Boolean) {
        if (b) {
            resetUsernameError()
        }
        usernameDivideLineView.background =
                activity!!.getDrawable(if (b) R.color.oppo_login_input_divide_color else R.color.dividing_line)
    }

    private fun setPwdDividerFocus(b: Boolean) {
        if (b) {
            resetPwdError()
        }
        pwdDivideLineView.background =
                activity!!.getDrawable(if (b) R.color.oppo_login_input_divide_color else R.color.dividing_line)
    }

    /**
     * Shows the message under the username field and colors its divider as an error until focus or
     * a new login clears it.
     */
    private fun showUsernameError(msg: String) {
        usernameDivideLineView.background = activity!!.getDrawable(R.color.oppo_login_error_tip_color)
        usernameErrorTv.visibility = View.VISIBLE
        usernameErrorTv.text = msg
    }

    /**
     * Same as showUsernameError for the password field; used for the password-related codes from
     * the login result.
     */
    private fun setPwdError(msg: String) {
        pwdDivideLineView.background = activity!!.getDrawable(R.color.oppo_login_error_tip_color)
        pwdErrorTv.visibility = View.VISIBLE
        pwdErrorTv.text = msg
    }

    private fun resetUsernameError() {
        usernameDivideLineView.background = activity!!.getDrawable(R.color.login_divider_color)
        usernameErrorTv.visibility = View.GONE
    }

    private fun resetPwdError() {
        pwdDivideLineView.background = activity!!.getDrawable(R.color.login_divider_color)
        pwdErrorTv.visibility = View.GONE
    }

    /**
     * Confirming sets FIRSTLOGIN before the lookup, so its result opens binding with a password
     * update.
     */
    private fun showFirstLoginDialog(s: String) {
        DialogUtils.createDefaultDialog(activity, "",
                s,
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                MyDialogBase.ButtonClickListener { },
                getString(R.string.oppo_goto_bind_device_string), object : MyDialogBase.ButtonClickListener {
            override fun onBtnClick(view: View?) {
                setPhoneStatus(GetPhoneStatus.FIRSTLOGIN)
                loginViewModel.getPhoneByJobNo(phoneNumber)
            }
        }
        )
    }

    /**
     * Confirming sets BINDDEVICE before the lookup, so its result opens plain binding, and a
     * successful return logs in again.
     */
    private fun showBindDeviceDialog(s: String) {
        DialogUtils.createDefaultDialog(activity, "",
                s,
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                MyDialogBase.ButtonClickListener { },
                getString(R.string.oppo_goto_bind_device_string), object : MyDialogBase.ButtonClickListener {
            override fun onBtnClick(view: View?) {
                setPhoneStatus(GetPhoneStatus.BINDDEVICE)
                loginViewModel.getPhoneByJobNo(phoneNumber)
            }
        }
        )
    }

    /**
     * Single-button information dialog whose button only closes it.
     */
    private fun showKnowDialog(s: String) {
        DialogUtils.createSingleButtonActivityDialog(activity as Activity?, "",
                s,
                getString(R.string.checkin_dialog_btn_i_know),
                MyDialogBase.ButtonClickListener { }
        )
    }

    /**
     * Field errors are cleared for any result, even a cancelled one; only RESULT_OK results change
     * the fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        resetPwdError()
        resetUsernameError()
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // After plain binding the form is submitted again with the current values. After
                // first-login binding, which ran with updatePwd true, the new password from
                // NEW_PWD is put into the field and login is not restarted.
                requestBindDevice -> if (phoneStatus == GetPhoneStatus.BINDDEVICE) { // 普通绑定设备
                    performLogin() // 正常登录
                } else {
                    val pwd: String? = data?.extras?.getString("NEW_PWD")
                    pwdEt.setText(pwd)
                }
                requestResetPwd -> {// 修改密码
                    val newPwd: String? = data?.extras?.getString("NEW_PWD")
                    pwdEt.setText(newPwd)
                }
                // The new password from the extras replaces the password field, and the returned
                // job number may replace the username field first.
                requestForgetPwdCheck,
                requestJobNoInput -> {
                    if (!(mActivity != null && mActivity.packageName == "")) {
                        val jobNo: String? = data?.extras?.getString("input_jobNo")
                        usernameEt.setText(jobNo)
                    }
                    val newPwd: String? = data?.extras?.getString("NEW_PWD")
                    pwdEt.setText(newPwd)
                }
            }
        }
    }

    /**
     * Passes the job number and phone from the lookup data, the updatePwd flag and the current
     * trimmed password as the old password; the result arrives under requestBindDevice.
     */
    private fun launchBindDevice(data: Data?, updatePwd: Boolean = false) {
        val intent = Intent()
        intent.setClass(mActivity, OppoBindDeviceActivity::class.java)
        intent.putExtra("input_jobNo", data?.jobNo)
        intent.putExtra("bind_phone", data?.phone)
        intent.putExtra("updatePwd", updatePwd)
        intent.putExtra("input_old_pwd", pwdEt.text.toString().trim())
        startActivityForResult(intent, requestBindDevice)
    }

    /**
     * Passes the job number and phone from the lookup; the caller has already made sure the phone
     * is not empty.
     */
    private fun launchForgetPasswordCheck(data: Data?) {
        val intent = Intent()
        intent.setClass(mActivity, OppOForgetPasswordCheckingActivity::class.java)
        intent.putExtra("input_jobNo", data?.jobNo)
        intent.putExtra("bind_phone", data?.phone)
        startActivityForResult(intent, requestForgetPwdCheck)
    }


    /**
     * Uses phoneNumber, the job number sent with the last login, not the current field text,
     * together with the trimmed password field as the old password.
     */
    private fun launchResetPwd() {
        val intent = Intent()
        intent.setClass(mActivity, OppoResetPwdActivity::class.java)
        intent.putExtra("input_jobNo", phoneNumber)
        intent.putExtra("updatePwd", true)
        intent.putExtra("input_old_pwd", pwdEt.text.toString().trim())
        startActivityForResult(intent, requestResetPwd)
    }
}
