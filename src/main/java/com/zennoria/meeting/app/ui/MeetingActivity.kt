/*
 * Hosts a running meeting, entered in one of two ways chosen by the launch intent. With a
 * "Calling" extra it first shows an outgoing phone call through PhoneCallingViewModel, and it
 * builds a MeetingViewModel only once that call delivers a meeting model. Otherwise it resumes the
 * model held by MeetingManager, or takes one from the intent, and finishes if neither is present.
 * Both paths meet in setupMeeting, which wires views, subscribes to the view model's LiveData and
 * asks for device permissions; the view model's start() waits for that grant. Later, LiveData
 * events decide which fragment fills the main container and which dialogs appear, and
 * replaceFragment sets the screen orientation to match each fragment.
 */
package com.zennoria.meeting.app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.flyco.roundview.RoundTextView
import com.melvenix.android.ui.DisplayHelper
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.base.MeetingHost
import com.galvonex.meeting.common.helper.MeetingToastHelper
import com.galvonex.meeting.common.permission.PermissionCallback
import com.galvonex.meeting.common.permission.PermissionHelper
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.CutoutScreenHelper
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.floatball.FloatBallManager
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.ui.apply.ApplyController
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionBinder
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.app.ui.common.DialogParams
import com.zennoria.meeting.app.ui.common.ShareSelection
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment
import com.zennoria.meeting.app.ui.main.phone.PhoneCallingViewModel
import com.zennoria.meeting.app.ui.main.phone.PhoneNormalFragment
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment
import com.zennoria.meeting.app.ui.social.SocialEventBinder
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter
import com.zennoria.meeting.app.unify.CallMeetingCallingImpl

/**
 * The two provider interfaces hand out objects owned by meetingViewModel, so callers must not
 * reach them before a MeetingViewModel has been created in onCreate or in the calling callback.
 */
internal class MeetingActivity : MelveNixFragmentActivity(), MeetingHost,
    AttendeeActionViewModel.Provider, SocialViewModelAdapter.SocialViewModelFactory {

    /**
     * The three builders differ only in the "Create", "Resume", "Model" and "Calling" extras, and
     * onCreate and tryRestoreMeeting read those extras to pick the startup path.
     */
    companion object Launcher {

        private val TAG = MeetingActivity::class.java.simpleName

        @JvmStatic
        fun launch(context: Context) {
            val intent = createIntent(context)
            context.startActivity(intent)
        }

        /**
         * Sets Resume=true, so tryRestoreMeeting ignores any model and reuses the one
         * MeetingManager already holds, which makes this the way back into a meeting that is in
         * progress.
         */
        fun createIntent(context: Context?): Intent {
            val intent = Intent(context, MeetingActivity::class.java)
            intent.putExtra("Create", false)
            intent.putExtra("Resume", true)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as a service or the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        //创建新的会议
        @JvmStatic
        fun launchWithModel(context: Context, create: Boolean, model: MeetingCtoModel?) {
            val intent = Intent(context, MeetingActivity::class.java)
            intent.putExtra("Model", model)
            intent.putExtra("Create", create)
            // Resume=false makes tryRestoreMeeting read "Model"; if model is null the activity
            // destroys MeetingManager's meeting and finishes at once.
            intent.putExtra("Resume", false)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun createCallingIntent(context: Context?, impl: CallMeetingCallingImpl?): Intent {
            // The mere presence of "Calling" sends onCreate into startCallingMode. Unlike the
            // other builders, this one never adds FLAG_ACTIVITY_NEW_TASK, so the caller must add
            // it when starting from outside an Activity.
            return Intent(context, MeetingActivity::class.java).apply {
                putExtra("Create", false)
                putExtra("Resume", false)
                putExtra("Calling", impl)
            }
        }

    }

    private val tag = MeetingActivity::class.java.simpleName

    /**
     * Created eagerly but only initialised in initView when the meeting has apply business;
     * onConfigurationChanged forwards to it in every case.
     */
    private val applyHelper = ApplyController()

    //处理会议的权限问题
    private val permissionRequest by lazy {
        // Lazy, so the helper is first built either by the onResume call or by requestPermissions,
        // whichever runs first; in calling mode that is onResume, before any meeting exists.
        PermissionHelper(this).apply {
            setCallback(object : PermissionCallback {
                override fun onPermissionsGranted() {
                    // The meeting only starts once permissions are granted; a denial closes it.
                    // Both use the safe call, so a result that arrives while meetingViewModel is
                    // still null is ignored.
                    meetingViewModel?.start()
                }

                override fun onPermissionsDenied() {
                    meetingViewModel?.close()
                }
            })
        }
    }

    // 延迟初始化 MeetingToastHelper，根据会议类型选择底部边距
    private val meetingToastHelper by lazy {
        // The margin is fixed on first use and kept for the activity's lifetime. In calling mode a
        // toast can come before meetingViewModel exists; then null == false is false, the phone
        // margin is picked, and it stays picked after the model arrives.
        MeetingToastHelper(
            this, //current activity
            if (meetingViewModel?.meetingModel?.isPhoneMeeting() == false) {
                R.dimen.meeting_toast_margin_bottom //if not phone meeting
            } else {
                R.dimen.meeting_toast_margin_bottom_phone //if phone meeting or unknown
            }
        )
    }

    /**
     * Stays null for the whole calling phase and is set either by tryRestoreMeeting or by the
     * meetingData callback; every !! below assumes one of those has already run.
     */
    private var meetingViewModel: MeetingViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and the calling-state observer look up their
        // views by id.
        setContentView(R.layout.meeting_act_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上的版本，设置状态栏背景透明色
            DisplayHelper.setFullScreenBar(this)
            DisplayHelper.applyStatusBarColorAndMode(
                this, android.R.color.transparent, false
            )
        }
        // The floating ball is hidden here because the full meeting screen is now showing.
        FloatBallManager.getInstance().dismiss()

        // Only the key's presence is checked, not its value.
        if (intent.hasExtra("Calling")) {
            startCallingMode()
        } else {
            handleNormalLaunch()
        }
    }

    private fun startCallingMode() {
        window.navigationBarColor = ContextCompat.getColor(this, R.color.fcu3_70)
        // The hard cast assumes createCallingIntent put a non-null CallMeetingCallingImpl under
        // "Calling".
        val callMeetingCalling = intent.getSerializableExtra("Calling") as CallMeetingCallingImpl
        Logger2.debug(TAG, "onCreate: callMeetingCalling")
        val phoneCallingViewModel = PhoneCallingViewModel.from(this).apply {
            startCalling(callMeetingCalling)
        }
        phoneCallingViewModel.apply {
            //监听 finishEvent，记录日志并结束当前 Activity
            finishLiveData.observe(this@MeetingActivity, object : Observer<Boolean> {
                override fun onChanged(finished: Boolean?) {
                    Logger2.debug(TAG, "startAudioCommunicationCalling : finish")
                    finish()
                }
            })

            //订阅 Toast 消息事件
            toastLiveData.observe(this@MeetingActivity, object : Observer<String> {
                override fun onChanged(message: String) {
                    meetingToastHelper.showToast(message)
                }
            })

            //订阅会议模型事件
            meetingData.observe(this@MeetingActivity, object : Observer<MeetingCtoModel> {
                override fun onChanged(model: MeetingCtoModel) {
                    // Detaching all three calling-phase observers first stops the calling finish
                    // and toast handlers from acting once the meeting has taken over;
                    // observeLiveData then adds the meeting's own handlers.
                    finishLiveData.removeObservers(this@MeetingActivity)
                    toastLiveData.removeObservers(this@MeetingActivity)
                    meetingData.removeObservers(this@MeetingActivity)

                    // create=false and resume=false here. The call already produced the model, so
                    // it goes in directly instead of through tryRestoreMeeting.
                    meetingViewModel = MeetingViewModel.create(
                        this@MeetingActivity,
                        false,
                        false,
                        model
                    )
                    // true skips the PhoneNormalFragment replacement in setupMeeting, because
                    // startCallingMode has already placed the calling version of that fragment.
                    // ready is set only after setup, so the views and observers exist when the
                    // view model acts on it.
                    setupMeeting(true)

                    // 将 ready 置为 true
                    meetingViewModel!!.liveData.ready.value = true
                }

            })
        }
        // 启动普通电话会议 Fragment
        replaceFragment(PhoneNormalFragment.createWithCalling(true),true)
    }

    /**
     * When no model can be found, the activity closes without showing any meeting UI.
     */
    private fun handleNormalLaunch() {
        if (tryRestoreMeeting()) {
            setupMeeting(false)
        } else {
            finish()
        }
    }

    /**
     * The order matters. initView and observeLiveData need meetingViewModel, and
     * requestPermissions comes last so that start() is only triggered after the observers are in
     * place.
     */
    private fun setupMeeting(fromCalling: Boolean) {
        initView()
        observeLiveData()
        requestPermissions()
        // Keeps the display awake for the whole meeting, while the window exists.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 设置底部虚拟导航条颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The branches are tested in order, so audio wins over live and live over phone.
            // Example: a model for which isAudioMeeting() is true gets the audio colour even if
            // isPhoneMeeting() is also true. createMainFragment uses the same order.
            val colorRes = when {
                meetingViewModel!!.isAudioMeeting() -> R.color.meeting_audio_bottom_navigation
                meetingViewModel!!.meetingModel.isLiveMeeting() -> R.color.meeting_live_bottom_navigation
                meetingViewModel!!.meetingModel.isPhoneMeeting() -> R.color.fcu3_70
                else -> R.color.meeting_video_bottom_navigation
            }
            window.navigationBarColor = ContextCompat.getColor(this, colorRes)
        }

        //如果会议类型是 Phone 会议（即电话会议），则替换当前的 Fragment，仅在false情况下，才需要将初始Fragment设置为PhoneNormalFragment
        if (!fromCalling && meetingViewModel!!.meetingModel.isPhoneMeeting()) {
            // Portrait mode is forced for the phone meeting's main fragment.
            replaceFragment(PhoneNormalFragment.create(),true)
        }
    }

    //初始化视图,设置 UI 元素的事件监听器
    private fun initView() {
        //设置空点击事件
        ViewClickUtils.setOnClick(findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling), ViewClickUtils.OnClickCallback { })
        // Exit tears the meeting down through the view model before closing the screen, unlike the
        // back key, which only asks for confirmation.
        ViewClickUtils.setOnClick(findViewById<RoundTextView>(R.id.meeting_act_main_calling_exit),
            object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    meetingViewModel!!.stopAndDestroy()
                    finish()
                }
            })
        // The rejoin button can only fire when callingStateData is 2, because state 1 disables it.
        ViewClickUtils.setOnClick(findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin),
            object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    meetingViewModel!!.resetCallState()
                }
            })
        // The ViewStub is only handed to ApplyController when the model has apply business, so in
        // other meetings it stays uninflated.
        if (meetingViewModel!!.meetingModel.containApplyBiz()) {
            applyHelper.init(
                this,
                findViewById<ViewStub>(R.id.meeting_act_main_vs_apply),
                this,
                meetingViewModel
            )
        }
        //仅直播会议监听键盘事件
        if (meetingViewModel!!.meetingModel.isLiveMeeting()) {
            //监听键盘高度变化，调整视图高度
            KeyboardListener.getInstance().addKeyboardListener(
                findViewById(android.R.id.content),
                object : KeyboardListener.KeyboardCallback {
                    // The height is passed as given; hiding the keyboard resets it to 0, so the
                    // view model always holds the current keyboard inset.
                    override fun onKeyboardShown(height: Int) {
                        meetingViewModel!!.changeViewHeight(height)
                    }

                    override fun onKeyboardHidden() {
                        meetingViewModel!!.changeViewHeight(0)
                    }

                    override fun onKeyboardChanged() {}
                }, true
            )
        }
    }

    /*
    * 监听ViewModel中的各种LiveData，
    * 例如对话框消息、对话框代码、会议完成状态等，并根据这些数据的变化执行相应的操作
    * */
    private fun observeLiveData() {
        // As with the calling-phase observer, any value finishes the activity.
        meetingViewModel!!.liveData.finishData.observe(this, object : Observer<Boolean> {
            override fun onChanged(finished: Boolean?) {
                Logger2.debug(TAG, "initObserve : finish")
                finish()
            }
        })
        meetingViewModel!!.liveData.errorData.observe(this, object : Observer<String> {
            override fun onChanged(s: String) {
                // Back is disabled, so the only way out of an error dialog is its button, which
                // exits the meeting and closes the activity.
                MeetingDialogFragment.Builder()
                    .setTitle(s)
                    .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                    .setSure(R.string.meeting_dialog_i_known)
                    .setOnSureClickListener(object :
                        MeetingDialogFragment.Builder.OnRightClickListener {
                        override fun onClick2(fragment: MeetingDialogFragment) {
                            meetingViewModel!!.exit()
                            finish()
                        }
                    })
                    .setDisableBack(true)
                    .create().show(supportFragmentManager, MeetingDialogFragment.TAG)
            }
        })
        // observeWithReset is a method of ThreadMutableLiveData, used here in place of a plain
        // observe for the toast text.
        meetingViewModel!!.liveData.toastData.observeWithReset(this,
            ThreadMutableLiveData.ChangeListener { text -> meetingToastHelper.showToast(text) })
        //电话会议不监听以下事件
        if (meetingViewModel!!.meetingModel.isPhoneMeeting()) {
            // Phone meetings stop here, so they get no share switching, action dialogs, calling
            // bar, host-change dismissal or social and attendee binders.
            return
        }
        // A dialog's button ends the meeting only when isCancelable is true; otherwise pressing it
        // does nothing here.
        meetingViewModel!!.liveData.dialogEvent.observe(this, object :
            Observer<DialogParams> {
            override fun onChanged(it: DialogParams) {
                showDialog(it)
            }

            private fun showDialog(dialogBean: DialogParams) {
                MeetingDialogFragment.Builder()
                    .setTitle(dialogBean.title)
                    .setTip(dialogBean.msg)
                    .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                    .setSure(dialogBean.hint)
                    .setOnSureClickListener(object :
                        MeetingDialogFragment.Builder.OnRightClickListener {
                        override fun onClick2(fragment: MeetingDialogFragment) {
                            if (dialogBean.isCancelable) {
                                meetingViewModel!!.exit()
                                finish()
                            }
                        }
                    })
                    .setDisableBack(dialogBean.isOutsideCancelable)
                    .create().show(supportFragmentManager, MeetingDialogFragment.TAG)
            }
        })
        meetingViewModel!!.liveData.shareSelectionData.observe(this, object : Observer<ShareSelection> {
            override fun onChanged(shareSelection: ShareSelection) {
                showShare(shareSelection)
            }

            /**
             * 切换主内容显示
             */
            private fun showShare(showTypeBean: ShareSelection) {
                // For live meetings a portrait selection always maps to the portrait container. If
                // that container already has the main tag, nothing is rebuilt, which avoids
                // recreating it on repeated events.
                if (meetingViewModel!!.meetingModel.isLiveMeeting() && showTypeBean.isPortrait) {
                    if (supportFragmentManager.findFragmentByTag("MAIN_FRAGMENT_TAG") is LivePortraitContainerFragment) {
                        //当前已是竖屏容器页面
                        return
                    } else {
                        replaceFragment(LivePortraitContainerFragment.newInstance(), true)
                        return
                    }
                }
                // isEmpty is checked before isFile and isScreen, so an empty selection always goes
                // back to the meeting-type fragment. If no flag is set, the result is null and the
                // current fragment stays.
                val fragment: Fragment? = when {
                    showTypeBean.isEmpty -> createMainFragment()
                    showTypeBean.isFile -> ShareFileFragment.newInstance(
                        showTypeBean.fileModel,
                        showTypeBean.index, showTypeBean.isPortrait
                    )

                    showTypeBean.isScreen -> ShareScreenFragment.newInstance(
                        showTypeBean.screenModel,
                        showTypeBean.isPortrait
                    )

                    else -> null
                }
                // Orientation follows the selection's isPortrait flag even for the main fragment.
                // Example: an empty selection with isPortrait=false shows the meeting-type
                // fragment in landscape.
                fragment?.let { replaceFragment(it, showTypeBean.isPortrait) }
            }
        })
        //监听对话框代码
        meetingViewModel!!.liveData.actionTypeData.observe(
            this,
            object : ThreadMutableLiveData.EntityObserver<Int>() {
                // Each code opens its own dialog, and any other code is ignored. Codes 5 and 4 use
                // the tag "DIALOG_CONNECTED_TAG" so the IsHostData observer below can find and
                // close them.
                override fun onNonNullChanged(it: Int) {
                    when (it) {
                        //自动关联失败
                        11 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_auto_relate_error_title)
                            .setTip(R.string.meeting_dialog_auto_relate_error_msg)
                            .setLeft(R.string.meeting_dialog_auto_relate_error_left)
                            .setRight(R.string.meeting_dialog_auto_relate_error_right)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnRightClickListener {
                                override fun onClick2(fragment: MeetingDialogFragment?) {
                                    // The right button of the auto-relate failure dialog asks the
                                    // social adapter to relate a group, using this activity as its
                                    // context.
                                    val bean = meetingViewModel!!.getSocialViewModelAdapter()
                                    bean.relateGroup(this@MeetingActivity)
                                }
                            }).create().show(supportFragmentManager, MeetingDialogFragment.TAG)
                        //受邀打开设备
                        5 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_invite_title)
                            .setTip(
                                ResourceUtils.getStringWithResIds(
                                    R.string.meeting_dialog_invite_msg,
                                    if (meetingViewModel!!.isAudioMeeting()) {
                                        R.string.meeting_dialog_open_device_for_audio
                                    } else {
                                        R.string.meeting_dialog_open_device_for_live
                                    })
                            )
                            .setLeft(R.string.meeting_dialog_invite_left)
                            .setRight(R.string.meeting_dialog_open_mike)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnRightClickListener {
                                // In both device dialogs the message names the audio or the live
                                // device wording depending on isAudioMeeting, and the right button
                                // toggles the microphone.
                                override fun onClick2(fragment: MeetingDialogFragment?) {
                                    meetingViewModel!!.toggleMicrophone()
                                }
                            }).create().show(supportFragmentManager, "DIALOG_CONNECTED_TAG")
                        //同意申请已超时
                        4 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_agree_overtime_title)
                            .setTip(
                                ResourceUtils.getStringWithResIds(
                                    R.string.meeting_dialog_agree_overtime_msg,
                                    if (meetingViewModel!!.isAudioMeeting()) {
                                        R.string.meeting_dialog_open_device_for_audio
                                    } else {
                                        R.string.meeting_dialog_open_device_for_live
                                    })
                            )
                            .setLeft(R.string.meeting_dialog_invite_left)
                            .setRight(R.string.meeting_dialog_open_mike)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnRightClickListener {
                                override fun onClick2(fragment: MeetingDialogFragment) {
                                    meetingViewModel!!.toggleMicrophone()
                                }
                            }).create().show(supportFragmentManager, "DIALOG_CONNECTED_TAG")
                        //会议已销毁
                        8 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_destroy_msg)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnRightClickListener {
                                // Unlike the error dialog, the destroyed and leave dialogs do not
                                // disable back, and their right button both exits the meeting and
                                // closes the activity.
                                override fun onClick2(fragment: MeetingDialogFragment?) {
                                    meetingViewModel!!.exit()
                                    finish()
                                }
                            }).create().show(supportFragmentManager, MeetingDialogFragment.TAG)
                        //主持人离开
                        1 -> HostOutDialogFragment.createInstance()
                            .show(supportFragmentManager, "HostOutDialogFragment")

                        //离开会议
                        12 -> MeetingDialogFragment.Builder()
                            .setTitle(ResourceUtils.formatString(R.string.meeting_dialog_leave_msg, meetingViewModel!!.meetingModel.meetingName))
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnRightClickListener {
                                override fun onClick2(fragment: MeetingDialogFragment?) {
                                    meetingViewModel!!.exit()
                                    finish()
                                }
                            }).create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                        else -> {
                        }
                    }
                }
            })
        //0：隐藏呼叫栏；1：显示呼叫栏，重新加入不可用；2：显示呼叫栏，重新加入可用
        meetingViewModel!!.liveData.callingStateData.observe(
            this,
            object : ThreadMutableLiveData.EntityObserver<Int>() {
                // Values other than 0, 1 and 2 leave the bar as it is. The views are looked up
                // again on each event, not cached.
                override fun onNonNullChanged(it: Int) {
                    when (it) {
                        0 -> findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling).visibility =
                            View.GONE

                        // State 1 shows the bar with rejoin dimmed to half alpha and disabled, so
                        // its click handler cannot run.
                        1 -> {
                            findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling).visibility =
                                View.VISIBLE
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).alpha =
                                0.5f
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).isEnabled =
                                false
                        }

                        // State 2 restores full alpha and enables rejoin.
                        2 -> {
                            findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling).visibility =
                                View.VISIBLE
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).alpha =
                                1f
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).isEnabled =
                                true
                        }
                    }
                }
            })

        // Any non-null value closes an open invite or overtime dialog, whether it is true or
        // false.
        meetingViewModel!!.liveData.getIsHostData().observe(
            this,
            object : ThreadMutableLiveData.EntityObserver<Boolean>() {
                override fun onNonNullChanged(dismiss: Boolean) {
                    // Only dialogs shown with "DIALOG_CONNECTED_TAG" are found here; others that
                    // use MeetingDialogFragment.TAG stay open.
                    val fragment =
                        supportFragmentManager.findFragmentByTag("DIALOG_CONNECTED_TAG")
                    if (fragment is MeetingDialogFragment) {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            })

        // 将 ViewModel 绑定到 Activity
        SocialEventBinder.bind(this, meetingViewModel!!.getSocialViewModelAdapter())
        // Both binders get objects owned by meetingViewModel, the same ones
        // getAttendeeActionViewModel and create return.
        AttendeeActionBinder.bindViewModel(this, meetingViewModel!!.getAttendeeActionViewModel())
    }

    /**
     * 切换会议内容Fragment
     */
    private fun replaceFragment(fragment: Fragment, isPortrait: Boolean) {
        // Orientation and window flags change only when the requested orientation actually
        // differs, so repeated calls with the same mode leave the window alone.
        Logger2.debug(TAG, "replaceFragment: ${fragment.javaClass.name}")
        if (isPortrait) {
            //竖屏
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Going to portrait drops fullscreen so the status bar shows again.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            //横屏
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // Landscape turns on fullscreen and the default cutout mode, so content can use
                // the display cutout area.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                CutoutScreenHelper(this).apply {
                    enableCutoutModeDefault()
                }
            }
        }
        // Every main fragment uses the tag "MAIN_FRAGMENT_TAG", which showShare checks.
        // commitAllowingStateLoss lets LiveData-driven switches go through after state has been
        // saved, though such a switch is not restored if the activity is recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.meeting_act_main_fra, fragment,
                "MAIN_FRAGMENT_TAG")
            .commitAllowingStateLoss()
    }

    //根据会议类型产生主要Fragment
    private fun createMainFragment(): Fragment = when {
        // Returns a new fragment on every call and keeps no reference to it.
        meetingViewModel!!.isAudioMeeting() -> AudioNormalFragment.newInstance()
        meetingViewModel!!.meetingModel.isLiveMeeting() -> LivePortraitContainerFragment.newInstance()
        meetingViewModel!!.meetingModel.isPhoneMeeting() -> PhoneNormalFragment.create()
        else -> VideoNormalFragment.newInstance()
    }


    /**
     * Results are forwarded to the view model after the framework has handled them; before a view
     * model exists they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        meetingViewModel?.onActivityResult(requestCode, resultCode, data)
    }

    //返回键交给 ViewModel 确认退出
    override fun onBackPressed() {
        // super is not called, so back never closes the screen by itself; the view model decides.
        // During the calling phase meetingViewModel is null and back does nothing.
        meetingViewModel?.confirmExit(this)
    }

    //使用 MeetingManager 中已经持有的会议模型，还是使用 Intent 传入的模型
    private fun tryRestoreMeeting(): Boolean {
        // A missing "Resume" extra counts as true, so a bare intent resumes the meeting held by
        // MeetingManager rather than reading "Model".
        val resume = intent.getBooleanExtra("Resume", true)
        // A resumed meeting always uses MeetingManager's model, even if a "Model" extra is
        // present.
        val model: MeetingCtoModel? = if (resume) {
            MeetingManager.getInstance().meetingModel
        } else {
            intent.getSerializableExtra("Model") as MeetingCtoModel?
        }
        // A null model also destroys MeetingManager's meeting, so a failed restore leaves no
        // meeting behind.
        if (model == null) {
            MeetingManager.getInstance().destroy()
            return false
        }
        // "Create" defaults to false, so only launchWithModel with create=true asks for a new
        // meeting.
        meetingViewModel = MeetingViewModel.create(
            this,
            intent.getBooleanExtra("Create", false),
            resume,
            model
        )
        return true
    }

    /**
     * Runs in both modes; in calling mode this is what first creates permissionRequest.
     */
    override fun onResume() {
        super.onResume()
        // Forwards resume to the permission helper, and MeetingManager resumes the call every time
        // the screen comes back to the foreground.
        permissionRequest.onResume()
        MeetingManager.getInstance().resumeCall()
    }

    override fun onPause() {
        super.onPause()
        // Media is paused whenever the screen leaves the foreground and is resumed in onResume.
        MeetingManager.getInstance().pauseMedia()
    }

    /**
     * 监听屏幕旋转,将Configuration配置类传递给ViewModel和ApplyHelper处理
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // This callback only runs for changes the activity handles itself; otherwise Android
        // recreates the activity. Both receivers get the same Configuration.
        super.onConfigurationChanged(newConfig)
        Logger2.debug(TAG, "onConfigurationChanged: ")
        meetingViewModel?.onConfigurationChanged(newConfig)
        applyHelper.onConfigurationChanged(newConfig)
    }

    /*
    * 请求会议所需的权限，包括麦克风和摄像头权限。请求时根据会议类型可以有所不同，
    * 还会设置提示信息，
    * 最终通过 permissionRequest.request() 请求相关权限。
    * */
    private fun requestPermissions() {
        val message: String?
        val permissions: Array<String>
        // Video meetings ask for both microphone and camera, and all others ask only for the
        // microphone. In both cases the tip is formatted with the meeting name.
        if (meetingViewModel!!.meetingModel.isContainVideo()) {
            message = ResourceUtils.formatString(
                R.string.meeting_format_permission_tip_video, meetingViewModel!!.meetingModel.getMeetingName()
            )
            permissions = arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        } else {
            message = ResourceUtils.formatString(
                R.string.meeting_format_permission_tip_audio,
                meetingViewModel!!.meetingModel.getMeetingName()
            )
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        }
        // The tip is set before request, so the helper has it when the request is made.
        permissionRequest.setTipMessage(message)
        permissionRequest.request(*permissions)
    }

    /**
     * Hands back the view model's instance, which AttendeeActionBinder also uses; requires
     * meetingViewModel to be set, because !! throws otherwise.
     */
    override fun getAttendeeActionViewModel(): AttendeeActionViewModel {
        return meetingViewModel!!.getAttendeeActionViewModel()
    }

    /**
     * Returns the same adapter bound in observeLiveData, not a new one, so the factory name does
     * not mean a fresh instance.
     */
    override fun create(): SocialViewModelAdapter {
        return meetingViewModel!!.getSocialViewModelAdapter()
    }
}
