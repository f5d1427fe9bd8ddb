/*
 * Carries out the actions offered for one meeting participant: linking or unlinking the
 * microphone, muting, kicking, opening host transfer and stopping shares. The disconnect, camera
 * and microphone actions first ask MeetingManager whether the target is the current user. If so,
 * they act on the LocalDeviceHelper; if not, they send a MeetingApi request for the room of
 * meetingCtoModel. Toast text goes to the toastLiveData passed in, while the stop-share dialog
 * title and the user status live in LiveData owned here. Share actions read the MeetingShareState
 * singleton and use the room id from MeetingManager.
 */
package com.zennoria.meeting.app.ui.attendee.action

import android.app.Activity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.StringResponseCallback
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.helper.LocalDeviceHelper
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingRequestCallback
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity

class AttendeeActionViewModel(
        private val meetingCtoModel: MeetingCtoModel,
        private val toastLiveData: ThreadMutableLiveData<String>,
        private var listener: UserKickListener?
) {
    /**
     * Written only by showStopShareDialog, and only while a share is active.
     */
    private val dialogTitleLiveData = ThreadMutableLiveData<String>()
    /**
     * Filled either from local device state by refreshUserStatus or with a model passed to
     * setUserStatus.
     */
    private val userStatusLiveData = ThreadMutableLiveData<MeetingUserStatusModel>()
    /**
     * Taken once, when the object is built, from the MeetingManager singleton; all local device
     * actions below go through this same helper.
     */
    private val localDeviceHelper: LocalDeviceHelper = MeetingManager.getInstance().deviceHelper

    /**
     * Read from meetingCtoModel on each access, so it follows that model rather than a copy taken
     * at construction.
     */
    val roomId: String
        get() = meetingCtoModel.roomId

    fun inviteConMike(userId: String) {
        MeetingApi.inviteConMike(roomId, userId, StringResponseCallback())
    }

    fun disconnectUser(userId: String) {
        // Disconnecting yourself closes your own link; disconnecting anyone else kicks them from
        // it.
        if (MeetingManager.getInstance().isCurrentUser(userId)) {
            MeetingApi.closeConMike(roomId, object : MeetingRequestCallback() {
                override fun onStateUpdated() {
                    super.onStateUpdated()
                    // Local devices are brought down and the close event is posted only inside
                    // onStateUpdated, after the superclass handling has run.
                    localDeviceHelper.down()
                    ShareEventPoster.postCloseConMike()
                }
            })
        } else {
            MeetingApi.kickConMike(roomId, userId, MeetingRequestCallback())
        }
    }

    fun closeUserCamera(userId: String) {
        // For yourself the camera is closed locally with no request, and MeetingManager is told so
        // that device state is refreshed; for others a mute request is sent.
        if (MeetingManager.getInstance().isCurrentUser(userId)) {
            localDeviceHelper.closeCamera()
            MeetingManager.getInstance().notifyDeviceUpdated()
        } else {
            MeetingApi.muteUserCamera(roomId, userId, StringResponseCallback())
        }
    }

    fun closeUserMike(userId: String) {
        if (MeetingManager.getInstance().isCurrentUser(userId)) {
            localDeviceHelper.closeMike()
            MeetingManager.getInstance().notifyDeviceUpdated()
        } else {
            MeetingApi.muteUserMike(roomId, userId, StringResponseCallback())
        }
    }


    fun getDialogTitleLiveData(): ThreadMutableLiveData<String> {
        return dialogTitleLiveData
    }

    fun getUserStatusLiveData(): ThreadMutableLiveData<MeetingUserStatusModel> {
        return userStatusLiveData
    }

    fun refreshUserStatus() {
        val user = Me.get()
        // The booleans become 1 or 0; for example, camera open and microphone closed give cameraOn
        // 1 and micOn 0.
        val cameraOn = if (localDeviceHelper.cameraOpened) 1 else 0
        val micOn = if (localDeviceHelper.isMikeOpen) 1 else 0
        val model = MeetingUserStatusModel.generate(
                user,
                cameraOn,
                micOn,
                localDeviceHelper.isConnected
        )
        userStatusLiveData.value = model
    }

    fun setUserStatus(meetingUserStatusModel: MeetingUserStatusModel) {
        userStatusLiveData.value = meetingUserStatusModel
    }

    fun syncCameraStatus(meetingUserStatusModel: MeetingUserStatusModel) {
        val lifeCycleHelper = MeetingManager.getInstance()
        // Uses the room id from MeetingManager, not from meetingCtoModel.
        MeetingApi.switchMainScreen(
                lifeCycleHelper.roomId,
                meetingUserStatusModel.userId,
                SetCameraStatusCallback(meetingUserStatusModel)
        )
    }

    fun setUserMike(userId: String, mute: Boolean) {
        MeetingApi.setUserMute(roomId, mute, userId, StringResponseCallback())
    }

    fun removeUser(meetingUserStatusModel: MeetingUserStatusModel) {
        MeetingApi.kickUser(meetingCtoModel.roomId, meetingUserStatusModel.userId,
                object : MeetingRequestCallback() {
                    // The listener and the toast run only in onStateUpdated; a null listener is
                    // skipped, but the toast is still set.
                    override fun onStateUpdated() {
                        super.onStateUpdated()
                        listener?.onUserKicked(meetingUserStatusModel)
                        toastLiveData.value = ResourceUtils.getFormatString(R2.string.meeting_toast_user_be_kicked, meetingUserStatusModel.personName)
                    }
                })

    }

    fun transferHost(activity: Activity?) {
        val shareState = MeetingShareState.getInstance()
        // A pageSize of 0 or 1 shows the can't-transfer toast. From 2 up the transfer screen
        // opens, which needs a non-null activity because of the !! operator.
        if (shareState.pageSize <= 1) {
            toastLiveData.value = ResourceUtils.getString(R2.string.meeting_toast_can_not_transfer)
        } else {
            TransferHostActivity.start(activity!!, false)
        }
    }

    fun showStopShareDialog() {
        // Returns without a title if there is no share state instance.
        val shareState = MeetingShareState.getInstance() ?: return
        if (shareState.isSharing) {
            val title: String
            // When you are the main user, the title always names a file share, even if the active
            // share is a screen.
            if (shareState.isMeMainUser) {
                title = ResourceUtils.getFormatString(
                        R2.string.meeting_dialog_stop_share_format_title,
                        ResourceUtils.getString(R2.string.meeting_share_file)
                )
            } else {
                // File share is checked before screen share, so if both are active the file
                // sharer's id and the file label are used.
                val shareTypeStrRes = if (shareState.fileShare.isActive) R2.string.meeting_share_file else R2.string.meeting_share_screen
                val shareTypeStr = ResourceUtils.getString(shareTypeStrRes)
                val userId = if (shareState.fileShare.isActive) {
                    shareState.fileShare.userId
                } else {
                    shareState.screenShare.userId
                }
                val personDetail = shareState.mainAttendeeListManager.getPersonDetail(userId)
                // If the sharer can't be found in the main attendee list, the generic title
                // without a name is used. Otherwise the title holds the sharer's name and the
                // share type.
                if (personDetail == null) {
                    title = ResourceUtils.getFormatString(
                            R2.string.meeting_dialog_stop_share_format_title,
                            shareTypeStr
                    )
                } else {
                    title = ResourceUtils.getFormatString(
                            R2.string.meeting_dialog_stop_other_share_title,
                            personDetail.name,
                            shareTypeStr
                    )
                }
            }
            dialogTitleLiveData.value = title
        }
    }

    fun stopShare() {
        val fileBean = MeetingShareState.getInstance().fileShare
        // File share takes priority. If neither share is active, no request is sent.
        if (fileBean.isActive) {
            stopFileShare()
        } else {
            val screenBean = MeetingShareState.getInstance().screenShare
            if (screenBean.isActive) {
                stopScreenShare()
            }
        }
    }

    private fun stopFileShare() {
        val lifeCycleHelper = MeetingManager.getInstance()
        // The file share's uid is sent with the room id from MeetingManager, not from
        // meetingCtoModel.
        MeetingApi.quitShareFile(
                lifeCycleHelper.roomId,
                MeetingShareState.getInstance().fileShare.uid,
                StopFileShareCallback()
        )
    }

    private fun stopScreenShare() {
        val lifeCycleHelper = MeetingManager.getInstance()
        MeetingApi.quitShareScreen(lifeCycleHelper.roomId, StopScreenShareCallback())
    }

    fun agreeApplyMike(meetingUserStatusModel: MeetingUserStatusModel) {
        // Both answers to a microphone request go through the meetingCtoModel room and carry the
        // model, so the callbacks know which user was answered.
        MeetingApi.agreeApplyMike(
                roomId,
                meetingUserStatusModel.userId,
                ApplyMikeCallback(meetingUserStatusModel)
        )
    }

    fun disagreeApplyMike(meetingUserStatusModel: MeetingUserStatusModel) {
        MeetingApi.disagreeApplyMike(
                roomId,
                meetingUserStatusModel.userId,
                DisapplyMikeCallback(meetingUserStatusModel)
        )
    }

    /**
     * Notified only after a kick made by removeUser reaches onStateUpdated.
     */
    fun interface UserKickListener {
        fun onUserKicked(meetingUserStatusModel: MeetingUserStatusModel)
    }

    /**
     * Gives views a way to get the shared instance of this view model instead of building their
     * own.
     */
    fun interface Provider {
        fun getAttendeeActionViewModel(): AttendeeActionViewModel
    }
}
