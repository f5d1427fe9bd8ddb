/*
 * Backs an incoming call screen on top of MeetingCallingViewModel. A 70-second timer started at
 * construction closes the screen and rechecks the active call unless it is disposed first by an
 * accepted join, a "destroy" message or onCleared. Joining runs through PreJoinCallbackRule; on
 * accept it stops the timer and callbacks, marks the model suspended and publishes the meeting
 * through meetingData. While suspended, or while the base delayDisposable is set, the lifecycle
 * overrides skip base handling.
 */
package com.zennoria.meeting.app.ui.main.phone

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.util.ResourceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger
import com.galvonex.meeting.common.call.MeetingCallingViewModel
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.unify.CallMeetingManager
import com.zennoria.meeting.app.unify.PreJoinCallbackRule
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class PhoneCallingViewModel(application: Application) : MeetingCallingViewModel(application) {
    companion object {
        private val tag: String = PhoneCallingViewModel::class.java.simpleName
        fun from(activity: FragmentActivity): PhoneCallingViewModel {
            return ViewModelProviders.of(activity).get(PhoneCallingViewModel::class.java)
        }
    }

    val meetingData = ThreadMutableLiveData<MeetingCtoModel>()

    val resultData = ThreadMutableLiveData<Boolean>()

    /**
     * Set once a join is accepted; from then on onResume and onPause skip the base handling.
     */
    private var suspended = false

    /**
     * Set when join starts, before any acceptance, so "join" messages are intercepted from then
     * on.
     */
    private var joinRequested = false

    // Closes the calling screen after 70 seconds unless disposed earlier
    private val timeoutTimer: Disposable = Observable.timer(70000, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                finishLiveData.value = true
                CallMeetingManager.getInstance().checkActiveCall()
            })

    override fun onCleared() {
        super.onCleared()
        timeoutTimer.dispose()
    }

    override fun join(activity: FragmentActivity?) {
        // delayDisposable comes from the base class; while it is set, join, reject and the
        // lifecycle overrides do nothing.
        if (delayDisposable != null) {
            return
        }
        setJoining(true)
        joinRequested = true
        PreJoinCallbackRule({
            Logger.debug(tag, "accept : ")
            // The timer is stopped only on acceptance, so it can still fire if the join never
            // completes.
            timeoutTimer.dispose()
            cancelCallbacks()
            suspended = true
            meetingData.value = it
        }).joinMeeting(activity, calling.yzjRoomId, IJoinMeeting.FromType.CALLING, calling.name)
    }

    override fun reject(activity: FragmentActivity?) {
        if (delayDisposable != null) {
            return
        }
        super.reject(activity)
    }

    override fun onResume() {
        if (suspended) {
            return
        }
        if (delayDisposable != null) {
            return
        }
        super.onResume()
    }

    override fun onPause() {
        if (suspended) {
            return
        }
        if (delayDisposable != null) {
            return
        }
        super.onPause()
    }

    override fun interceptMessage(type: String?): Boolean {
        // "join" is consumed only after this model requested a join; otherwise it falls through to
        // the base.
        if (TextUtils.equals(type, "join") && joinRequested) {
            return true
        }
        if (TextUtils.equals(type, "reject")) {
            // "reject" is consumed only while delayDisposable is set.
            return delayDisposable != null
        } else if (TextUtils.equals(type, "destroy")) {
            // Stops callbacks, shows the meeting_phone_toast_hand_off_end_by_other text, schedules
            // the finish and disposes the timer so it cannot fire as well.
            cancelCallbacks()
            toastLiveData.value = ResourceUtils.getStringById(R.string.meeting_phone_toast_hand_off_end_by_other)
            scheduleFinish()
            timeoutTimer.dispose()
            return true
        }
        return super.interceptMessage(type)
    }
}
