/*
 * Runs the reminder, re-invite, share and group-linking requests for one meeting room and reports
 * outcomes through LiveData fields. Each action calls a MeetingApi endpoint with
 * meetingCtoModel.roomId. Toast text goes to the injected toastLiveData, while structured results
 * go to relateResultLiveData, shareGroupLiveData and inviteDialogTypeLiveData. reInvite feeds the
 * returned ids into justAddInvited, which resolves them off the main thread and posts them in
 * batches. relateGroup first asks how many groups remain, then opens a person picker capped at
 * that count and links the entries that were picked.
 */
package com.zennoria.meeting.app.ui.social

import android.app.Activity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.common.AppContext
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger
import com.galvonex.meeting.common.callstate.FeedbackHelper
import com.galvonex.meeting.common.callstate.picker.PersonPickCallback
import com.galvonex.meeting.common.request.StringResponseCallback
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.request.GroupListModel
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.request.ReInviteCtoModel
import com.zennoria.meeting.app.request.ShareCtoModel
import com.zennoria.meeting.app.request.ShareGroupCtoModel
import com.zennoria.meeting.app.ui.main.MainAttendeeListManager
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Description: 协同参会拉人的ViewModel
 *
 */
class SocialViewModelAdapter(
        private val meetingCtoModel: MeetingCtoModel,
        private val toastLiveData: ThreadMutableLiveData<String>
) {

    private val tag = SocialViewModelAdapter::class.java.simpleName

    /**
     * This is fetched from the MeetingShareState singleton on first use and then kept. The first
     * access can happen on an io thread inside justAddInvited.
     */
    private val meetingPersonSyncHelperLazy: MainAttendeeListManager by lazy {
        MeetingShareState.getInstance().mainAttendeeListManager
    }

    /**
     *  关联群组结果更新
     */
    val relateResultLiveData = ThreadMutableLiveData<RelateGroupResult>()

    /**
     *  分享到群组结果更新
     */
    val shareGroupLiveData = ThreadMutableLiveData<ShareGroupCtoModel>()

    /**
     * 电话提醒，成功后提示
     * */
    fun sendPhoneInvite() {
        // The phone-reminder toast is set only after the base onSuccess runs. This callback adds
        // no failure handling of its own.
        MeetingApi.voiceNotice(meetingCtoModel.roomId, object : StringResponseCallback() {
            override fun onSuccess(t: String) {
                super.onSuccess(t)
                toastLiveData.value = ResourceUtils.getString(R2.string.meeting_toast_phone_tip)
            }
        })
    }

    /**
     * 消息提醒，成功后提示
     * */
    fun sendMessageInvite() {
        // This mirrors sendPhoneInvite, with the message-reminder toast.
        MeetingApi.msgNotice(meetingCtoModel.roomId, object : StringResponseCallback() {
            override fun onSuccess(t: String) {
                super.onSuccess(t)
                toastLiveData.value = ResourceUtils.getString(R2.string.meeting_toast_msg_tip)
            }
        })
    }

    /**
     * 重新通知未参会人
     * */
    fun reInvite() {
        MeetingApi.reInviteAll(meetingCtoModel.roomId, object : ToastResponseCallback<ReInviteCtoModel>() {
            override fun onSuccess(t: ReInviteCtoModel) {
                handleReInvite(t)
            }

            protected fun handleReInvite(t: ReInviteCtoModel) {
                super.onSuccess(t)
                // An empty id list skips justAddInvited entirely.
                if (t.list.isNotEmpty()) {
                    justAddInvited(t.list)
                }
            }
        })
    }

    /**
     * 即时添加内存中invite用户
     * */
    fun justAddInvited(invitedIds: MutableList<String>) {
        // The time is captured before the async work starts, so every posted batch carries the
        // moment the invite began rather than its own arrival time.
        val startTimeMillis = System.currentTimeMillis()
        // Ids are resolved on an io thread, and InviteConsumer receives the batches on the main
        // thread.
        Observable
                .create<MutableList<MeetingUserStatusModel>> { emitter ->
                    Logger.debug(tag, "justAddInvited observable ${Thread.currentThread().name}")
                    val onceCompleteList = mutableListOf<MeetingUserStatusModel>()
                    var onceAlready = false
                    // Ids with no cached PersonDetail are skipped. The first 30 resolved users go
                    // out as one early batch, and onceAlready limits this to a single early batch.
                    // Everything after it goes out in one final batch. For example, 75 resolved
                    // ids give batches of 30 and 45, while 20 give one batch of 20.
                    invitedIds.forEach { id ->
                        val personDetail = getPersonSyncHelper().getPersonDetail(id)
                        if (personDetail != null) {
                            val invited = MeetingUserStatusModel.generate(id, personDetail)
                            onceCompleteList.add(invited)
                            // 首批满30人先单独发出一次
                            if (onceCompleteList.size == 30 && !onceAlready) {
                                // A copy is emitted because the working list is cleared right
                                // after this and keeps filling on the io thread.
                                emitter.onNext(ArrayList(onceCompleteList))
                                onceAlready = true
                                onceCompleteList.clear()
                            }
                        }
                    }
                    if (onceCompleteList.isNotEmpty()) {
                        emitter.onNext(ArrayList(onceCompleteList))
                    }
                    emitter.onComplete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InviteConsumer(startTimeMillis))
    }

    /**
     * Description: 消费invite成员
     *
     */
    private class InviteConsumer constructor(private val startTimeMillis: Long) :
            Consumer<MutableList<MeetingUserStatusModel>> {
        /**
         * This runs once per emitted batch on the main thread, so it is called at most twice per
         * justAddInvited call.
         */
        override fun accept(t: MutableList<MeetingUserStatusModel>) {
            onInvitedUsers(t)
        }

        fun onInvitedUsers(userStates: MutableList<MeetingUserStatusModel>) {
            val tag = SocialViewModelAdapter::class.java.simpleName
            Logger.debug(
                    tag,
                    "justAddInvited subscribe ${Thread.currentThread().name} and size is ${userStates.size}"
            )
            // Both batches share the same startTimeMillis, which lets receivers tie them to one
            // invite action.
            ShareEventPoster.postLocalInviteWithTime(userStates, startTimeMillis)
        }
    }

    enum class InviteDialogType {
        LIVE,//直播会议
        NO_LIVE_ONLINE,//非直播，人在线
        NO_LIVE_OFFLINE,//非直播，人不在线
    }

    val inviteDialogTypeLiveData = ThreadMutableLiveData<InviteDialogType>()

    /**
     * A live meeting always gets LIVE, whatever the value of online. Otherwise online picks
     * between the two non-live layouts, and the default argument gives NO_LIVE_ONLINE.
     */
    fun updateInviteDialogType(online: Boolean = true) {
        if (meetingCtoModel.isLiveMeeting) {
            inviteDialogTypeLiveData.value = InviteDialogType.LIVE
        } else {
            //非直播会议，有人低未在线用不同的view，因为需要展示需要重新呼叫这个功能
            inviteDialogTypeLiveData.value = if (online)  InviteDialogType.NO_LIVE_ONLINE else InviteDialogType.NO_LIVE_OFFLINE
        }
    }

    /**
     * 分享到群组
     * */
    fun shareToGroup() {
        MeetingApi.getShareGroup(meetingCtoModel.roomId, object : ToastResponseCallback<ShareGroupCtoModel>() {
            override fun onSuccess(t: ShareGroupCtoModel) {
                handleShareGroup(t)
            }

            protected fun handleShareGroup(t: ShareGroupCtoModel) {
                super.onSuccess(t)
                // The whole response is handed to observers unchanged, and no toast is set here.
                shareGroupLiveData.value = t
            }
        })
    }

    /**
     * 复制会议链接
     * */
    fun copyShareLink() {
        MeetingApi.getShare(meetingCtoModel.roomId, object : ToastResponseCallback<ShareCtoModel>() {
            override fun onSuccess(t: ShareCtoModel?) {
                handleShare(t)
            }

            protected fun handleShare(t: ShareCtoModel?) {
                super.onSuccess(t)
                // The copy and the success toast happen only when both the response and its
                // shareUrl are non-null. Otherwise the call ends silently after the base
                // onSuccess.
                t?.let {
                    t.shareUrl?.let {
                        val link = it
                        ResourceUtils.copyToClipboard(AppContext.getApplication(), link)
                        toastLiveData.value = ResourceUtils.getString(R2.string.meeting_toast_copy_link_success)
                    }
                }
            }
        })
    }

    /**
     * 批量关联群组
     * */
    fun relateGroup(activity: Activity) {
        MeetingApi.getLeftoverGroups(meetingCtoModel.roomId, object : ToastResponseCallback<GroupListModel>() {
            override fun onSuccess(t: GroupListModel) {
                handleRelateGroup(t)
            }

            protected fun handleRelateGroup(t: GroupListModel) {
                super.onSuccess(t)
                // A count of zero or less means no groups are left to link, so a toast is shown
                // instead of the picker. Otherwise the pick limit is the count capped at 10. For
                // example, count 4 gives 4 and count 25 gives 10.
                if (t.count <= 0) {
                    toastLiveData.setValue(ResourceUtils.getString(R2.string.meeting_toast_relate_over))
                } else {
                    val gap = t.count.coerceAtMost(10)
                    showPersonPicker(activity, gap)
                }
            }

            /**
             * 请求失败时按上限打开人员选择
             * */
            override fun onFail(e: NetworkException) {
                super.onFail(e)
                // Even when the remaining count is unknown, the picker still opens with the cap of
                // 10.
                showPersonPicker(activity, 10)
            }

            /**
             * 关联群组，忽略错误提示
             * */
            override fun shouldSuppressToast(e: NetworkException): Boolean {
                // Returning true for every error tells the base callback not to show its error
                // toast for this request.
                return true
            }
        })
    }

    /**
     * Opens the shared person picker limited to gap selections. It then sends the picked ids to
     * relateGroups and turns the response into either a toast or a RelateGroupResult.
     */
    private fun showPersonPicker(activity: Activity, gap: Int) {
        val personPicker = FeedbackHelper.getInstance().personPicker
        personPicker.pickPersons(activity, gap, object : PersonPickCallback {
            override fun onSuccess(args: MutableList<PersonDetail>) {
                Logger.debug(tag, "onSuccess: ${args.size}")
                if (args.isNullOrEmpty()) return
                // Entries are keyed by id, so duplicate picks collapse into one requested id. The
                // map also lets the returned ids be matched back to their PersonDetail.
                val pickerMap = hashMapOf<String, PersonDetail>()
                args.forEach {
                    pickerMap[it.id] = it
                }
                MeetingApi.relateGroups(meetingCtoModel.roomId, pickerMap.keys, object : ToastResponseCallback<GroupListModel>() {
                    override fun onSuccess(t: GroupListModel) {
                        handleRelateResult(t)
                    }

                    protected fun handleRelateResult(t: GroupListModel) {
                        super.onSuccess(t)
                        // A count of zero or less is reported as total failure. Every picked
                        // entry, including any duplicates in args, is listed as an error, with a
                        // success count of 0.
                        if (t.count <= 0) {
                            relateResultLiveData.value = RelateGroupResult(0, args)
                            return
                        }
                        val groupList = t.list
                        // A positive count with no listed ids means every link succeeded, so only
                        // a count toast is shown. Listed ids are mapped through pickerMap into the
                        // error list, and unknown ids are dropped. For example, count 3 with list
                        // [a] gives RelateGroupResult(3, [person a]).
                        if (groupList.isNullOrEmpty()) {
                            toastLiveData.value = ResourceUtils.getStringFormatted(R2.string.meeting_link_success, t.count)
                        } else {
                            val relateErrorList = mutableListOf<PersonDetail>()
                            groupList.forEach { groupId ->
                                pickerMap[groupId]?.let {
                                    relateErrorList.add(it)
                                }
                            }
                            val result = RelateGroupResult(t.count, relateErrorList)
                            relateResultLiveData.value = result
                        }
                    }
                })
            }
        })
    }


    /**
     * 提供SocialViewModelAdapter
     *
     */
    interface SocialViewModelFactory {
        fun create(): SocialViewModelAdapter
    }

    private fun getPersonSyncHelper(): MainAttendeeListManager {
        return meetingPersonSyncHelperLazy
    }

    companion object

}
