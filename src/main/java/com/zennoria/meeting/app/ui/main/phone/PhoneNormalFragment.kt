/*
 * Shows a meeting's phone-style screen in one of two modes: an incoming-call layout with caller
 * details and reject and accept buttons driven by PhoneCallingViewModel, or a normal in-call
 * layout bound to the activity's MeetingViewModel. The mode is picked once in onViewCreated from
 * the calling flag set by the factory. The incoming layout switches to the normal one when the
 * calling view model's meetingData emits. The normal layout observes several live data streams
 * with this fragment as owner and repaints the time text, hang-up label, microphone and speaker
 * icons from them. While the meeting view model is loading, those updates are skipped and the
 * controls are dimmed; when loading ends, the latest values are replayed.
 */
package com.zennoria.meeting.app.ui.main.phone

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.melvenix.android.image.ImageLoader
import com.melvenix.android.ui.DisplayHelper
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.widget.PhoneIconView
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.MeetingViewModel

class PhoneNormalFragment : Fragment() {

    /**
     * Both builders return a new instance and write the flag to a field before the fragment is
     * shown, so the flag is already set when onViewCreated reads it.
     */
    companion object Factory {
        /**
         * Leaves calling false, so the normal layout is built as soon as the view exists.
         */
        public fun create(): PhoneNormalFragment {
            return PhoneNormalFragment()
        }

        public fun createWithCalling(calling: Boolean): PhoneNormalFragment {
            return PhoneNormalFragment().apply {
                this.calling = calling
            }
        }
    }

    /**
     * Obtained from the host activity on first use, which happens inside setupNormalLayout after
     * the view exists, so activity is attached by then.
     */
    private val meetingViewModel: MeetingViewModel by lazy {
        MeetingViewModel.getInstance(activity)
    }

    /**
     * 是否需要展示电话界面
     */
    private var calling = false

    /**
     * Non-null only while the incoming-call layout is active; clearing it when meetingData emits
     * also ends the onPause and onResume forwarding below.
     */
    private var callingViewModel: PhoneCallingViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_fra_phone, group, false)
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        // The calling branch shows caller details with reject and accept; the other branch builds
        // the normal layout at once and fills the caller details from callPersonData.
        if (calling) {
            // The fragment is attached during onViewCreated, so activity!! does not throw here.
            callingViewModel = PhoneCallingViewModel.from(activity!!)
            // If calling is null, the calling controls are shown without caller details.
            callingViewModel?.calling?.let { model ->
                ImageLoader.loadImageDefault(
                    activity,
                    ImageLoader.appendSpec(model.avatar, 180),
                    view.findViewById<ImageView>(R.id.meeting_fra_phone_avatar),
                    R.drawable.common_img_people
                )
                view.findViewById<TextView>(R.id.meeting_fra_phone_name).text =
                    model.name
                view.findViewById<TextView>(R.id.meeting_fra_phone_part).text =
                    model.department
                view.findViewById<TextView>(R.id.meeting_fra_phone_time).text =
                    model.title
                // The background uses a second loader with the plain avatar URL, while the avatar
                // view above gets the URL passed through appendSpec with 180; the background shows
                // the fcu4_95 colour as its placeholder.
                com.galvonex.utils.ImageLoader.fromFragment(this)
                    .placeholderRes(R.color.fcu4_95).url(model.avatar)
                    .into(
                        view.findViewById<ImageView>(R.id.meeting_fra_phone_background)
                    )
            }
            // INVISIBLE keeps the button's space in the layout while hidden; setupNormalLayout
            // makes it visible again.
            view.findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).visibility =
                View.INVISIBLE
            // Only one of the two groups is visible at a time, and setupNormalLayout flips both.
            view.findViewById<Group>(R.id.meeting_fra_phone_group_calling).visibility =
                View.VISIBLE
            view.findViewById<Group>(R.id.meeting_fra_phone_group_normal).visibility =
                View.GONE
            ViewClickUtils.setOnClickCallback(view.findViewById<PhoneIconView>(R.id.meeting_fra_phone_reject)) {
                callingViewModel?.reject(activity!!)
            }
            // The result of join is not read here; the switch to the normal layout happens only
            // when meetingData emits.
            ViewClickUtils.setOnClickCallback(view.findViewById<PhoneIconView>(R.id.meeting_fra_phone_accept)) {
                callingViewModel?.join(activity!!)
            }
            // 来电结束后切回普通界面
            callingViewModel?.meetingData?.observeNonNull(this, ThreadMutableLiveData.ChangeListener {
                // Observers are removed and the field is cleared before building the normal
                // layout, so a later emission cannot run setupNormalLayout again, which would
                // register every observer twice and add the status bar height to the margin a
                // second time.
                callingViewModel?.meetingData?.removeObservers(this@PhoneNormalFragment)
                callingViewModel = null
                // Passes false because the caller's avatar, name and department stay on screen
                // from the calling branch. Only the launch path without calling observes
                // callPersonData to fill them.
                setupNormalLayout(false)
            })
        } else {
            setupNormalLayout(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwarded only while the incoming layout is active, because the field is null otherwise.
        callingViewModel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel?.onResume()
    }

    /**
     * Shows the normal group and wires it to MeetingViewModel. requireView throws before the view
     * exists, so this runs only from onViewCreated or from the meetingData listener. Each call
     * registers its observers and click handlers again. With observeUserStatus true it also fills
     * the caller details from callPersonData.
     */
    private fun setupNormalLayout(observeUserStatus: Boolean) {
        requireView().findViewById<Group>(R.id.meeting_fra_phone_group_calling).visibility =
            View.GONE
        requireView().findViewById<Group>(R.id.meeting_fra_phone_group_normal).visibility =
            View.VISIBLE
        requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).visibility =
            View.VISIBLE
        // On API 23 and above the sus button is pushed below the status bar. The height is added
        // to the existing margin, not set, so a 24 px top margin and a 63 px status bar give 87
        // px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBarHeight = DisplayHelper.getStatusBarHeight(activity)
            val susView =
                requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus)
            (susView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin += statusBarHeight
                // Reassigning layoutParams makes the view apply the changed margin.
                susView.layoutParams = this
            }
        }
        // Paints the call text once from the current state before any observer is registered.
        refreshCallStatus()
        // The emitted value is ignored; any change just re-reads the state through
        // refreshCallStatus.
        meetingViewModel.liveData.callingStateData.observeNonNull(
            this,
            ThreadMutableLiveData.ChangeListener {
                refreshCallStatus()
            })
        if (observeUserStatus) {
            // Unlike the incoming layout, name and department are set but the time view is left
            // alone, since here it shows the timer.
            meetingViewModel.liveData.callPersonData.observeNonNull(
                this,
                ThreadMutableLiveData.ChangeListener {
                    val options = com.galvonex.utils.ImageLoader.fromFragment(this@PhoneNormalFragment)
                        .placeholderRes(R.color.fcu4_95)
                    options.url(it.personAvatar).into(
                        requireView().findViewById<ImageView>(R.id.meeting_fra_phone_background)
                    )
                    ImageLoader.loadImageDefault(
                        activity,
                        ImageLoader.appendSpec(it.personAvatar, 180),
                        requireView().findViewById<ImageView>(R.id.meeting_fra_phone_avatar),
                        R.drawable.common_img_people
                    )
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_name).text =
                        it.personName
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_part).text =
                        it.departmentName
                }
            )
        }
        // Microphone, speaker and timer values arriving while loading are dropped; the loading
        // listener below replays their latest values when loading ends.
        meetingViewModel.liveData.mikeStateData.observeNonNull(
            this,
            ThreadMutableLiveData.ChangeListener {
                if (!meetingViewModel.isLoading) {
                    updateMikeState(it)
                }
            })
        meetingViewModel.liveData.audioRouteData.observeNonNull(
            this,
            ThreadMutableLiveData.ChangeListener {
                if (!meetingViewModel.isLoading) {
                    updateSpeakerState(it)
                }
            })
        meetingViewModel.liveData.recordTimeData.observeNonNull(
            this,
            ThreadMutableLiveData.ChangeListener {
                if (!meetingViewModel.isLoading) {
                    updateTimeTextLegacy(it)
                }
            })
        meetingViewModel.liveData.loading.observeNonNull(
            this,
            ThreadMutableLiveData.ChangeListener {
                // Loading dims sus, microphone and speaker and shows the joining text; hand-off
                // stays enabled and is labelled cancel by refreshCallStatus.
                if (it) {
                    requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).setEnableWithAlpha(
                        false
                    )
                    requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike).iconView.setEnableWithAlpha(
                        false
                    )
                    requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).iconView.setEnableWithAlpha(
                        false
                    )
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_time)
                        .setText(R.string.meeting_phone_sdk_joining)
                } else {
                    // Only sus and microphone are re-enabled directly. The speaker's enabled state
                    // comes from the replayed route below, so route 0 keeps it dimmed, and with no
                    // route value yet it stays disabled.
                    requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).setEnableWithAlpha(
                        true
                    )
                    requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike).iconView.setEnableWithAlpha(
                        true
                    )
                    meetingViewModel.liveData.mikeStateData.value?.apply {
                        updateMikeState(this)
                    }
                    meetingViewModel.liveData.audioRouteData.value?.apply {
                        updateSpeakerState(this)
                    }
                    meetingViewModel.liveData.recordTimeData.value?.apply {
                        updateTimeTextLegacy(this)
                    }
                    // Calls refreshCallText rather than refreshCallStatus because loading is
                    // already false in this branch.
                    meetingViewModel.liveData.callingStateData?.apply {
                        refreshCallText()
                    }
                }
            })
        // These handlers change nothing on screen themselves; icons and labels are repainted only
        // by the observers above.
        ViewClickUtils.setOnClickCallback(requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike).iconView) {
            meetingViewModel.toggleMicrophone()
        }
        ViewClickUtils.setOnClickCallback(requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off).iconView) {
            meetingViewModel.hangUp()
        }
        ViewClickUtils.setOnClickCallback(requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).iconView) {
            meetingViewModel.toggleAudioRoute()
        }
        ViewClickUtils.setOnClickCallback(requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus)) {
            meetingViewModel.confirmExit(activity)
        }
    }

    /**
     * Applies to every user, unlike the creator-only check in refreshCallText. For example, a time
     * value of 00:15 arriving while isRinging is true still shows meeting_phone_waiting_join.
     */
    private fun updateTimeTextLegacy(it: String) {
        if (MeetingManager.getInstance().isRinging || !meetingViewModel.isStarted) {
            requireView().findViewById<TextView>(R.id.meeting_fra_phone_time)
                .setText(R.string.meeting_phone_waiting_join)
        } else {
            requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).text =
                it
        }
    }

    // 0: 耳机, 1: 扬声器, 其他: 听筒
    private fun updateSpeakerState(it: Int) {
        // For example, route 0 shows the headset icon and disables the button, 1 shows speaker on,
        // and 2 or any other value shows speaker off; both of those leave the button enabled.
        when (it) {
            0 -> {
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker)
                    .setImageResource(R.drawable.meeting_surface_headset)
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).iconView.setEnableWithAlpha(
                    false
                )
            }
            1 -> {
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker)
                    .setImageResource(R.drawable.meeting_surface_speaker_on)
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).iconView.setEnableWithAlpha(
                    true
                )
            }
            else -> {
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker)
                    .setImageResource(R.drawable.meeting_surface_speaker_off)
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).iconView.setEnableWithAlpha(
                    true
                )
            }
        }
    }

    private fun updateMikeState(it: Int) {
        // Only 1 counts as on; 0, negative values and any other value show the off icon.
        if (it == 1) {
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike)
                .setImageResource(R.drawable.meeting_surface_mike_on)
        } else {
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike)
                .setImageResource(R.drawable.meeting_surface_mike_off)
        }
    }

    /**
     * While loading, the hang-up button reads cancel and the time view shows the joining text,
     * matching what the loading listener shows.
     */
    private fun refreshCallStatus() {
        if (meetingViewModel.isLoading) {
            requireView().findViewById<TextView>(R.id.meeting_fra_phone_time)
                .setText(R.string.meeting_phone_sdk_joining)
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off)
                .setText(R.string.meeting_cancel)
        } else {
            refreshCallText()
        }
    }

    private fun refreshCallText() {
        // A creator sees the waiting text and cancel while ringing or before the start, and
        // otherwise the timer and hand off. Others see the timer once started and a cleared time
        // view before that, with hand off always. timerText is read once per call, and later ticks
        // arrive through recordTimeData.
        if (meetingViewModel.meetingModel.isCreator) {
            if (MeetingManager.getInstance().isRinging || !meetingViewModel.isStarted) {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time)
                    .setText(R.string.meeting_phone_waiting_join)
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off)
                    .setText(R.string.meeting_cancel)
            } else {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time)
                    .setText(MeetingManager.getInstance().timerText)
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off)
                    .setText(R.string.meeting_function_hand_off)
            }
        } else {
            if (meetingViewModel.isStarted) {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).text =
                    MeetingManager.getInstance().timerText
            } else {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time)
                    .setText("")
            }
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off)
                .setText(R.string.meeting_function_hand_off)
        }
    }
}

/**
 * Enables or disables the view; a disabled one shows at half alpha. The alpha is set after the
 * enabled state, because a state change can reset the alpha of a pressable image.
 */
private fun View.setEnableWithAlpha(enable: Boolean) {
    // Callers pass a PhoneIconView's iconView rather than the PhoneIconView, so only that inner
    // view is disabled and dimmed.
    isEnabled = enable
    alpha = if (enable) 1f else 0.5f
}
