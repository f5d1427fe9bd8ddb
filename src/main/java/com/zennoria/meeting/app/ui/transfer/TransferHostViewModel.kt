/*
 * Backs the host-transfer screen: it loads mic and online attendees, pages in more online users,
 * and sends either a host-transfer request or a quit-with-new-host request. loadUserStatusLists is
 * the intended first call, because its reset runs updateCursor, and loadMoreUsers reads that
 * cursor. Loaded pages flow from TransferDataHelper's callback into attendeePageLiveData for the
 * UI to observe. The two nested callbacks act only after the server accepts a request: one applies
 * the host change locally, the other tears down the local meeting.
 */
package com.zennoria.meeting.app.ui.transfer

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.request.StringResponseCallback
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingRequestCallback
import com.zennoria.meeting.app.request.MeetingUserStatusListModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.attendee.AttendeePageLoader
import com.zennoria.meeting.app.ui.child.ChildMeetingPersonViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class TransferHostViewModel(application: Application) : ChildMeetingPersonViewModel(application) {
    private val tag = "TransferHostViewModel"

    /**
     * Created on first use with a page size of 30, the same size that both user fetches request.
     * Each page it reports is pushed into attendeePageLiveData.
     */
    private val transferDataHelper: TransferDataHelper by lazy {
        TransferDataHelper(meetingCtoModel, 30).apply {
            callback = object : AttendeePageLoader.PageCallback {
                override fun onPageLoaded(attendeePageData: AttendeePageData) {
                    attendeePageLiveData.value = attendeePageData
                    Logger2.debug(this@TransferHostViewModel.tag, "transfer:${attendeePageData.meetingUserStatusModels.size} ")
                }
            }
        }
    }

    val attendeePageLiveData: ThreadMutableLiveData<AttendeePageData> = ThreadMutableLiveData()

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        // Because the helper is lazy, this line creates it just to release it if the screen never
        // loaded any data.
        transferDataHelper.release()
    }

    fun transferHostToUser(userId: String, userName: String) {
        // HostTransferCallback applies the host change locally in onStateUpdated, once the server
        // accepts.
        MeetingApi.giveHost(roomId, userId, HostTransferCallback(userId, userName))
    }

    /**
     * 退出并移交主持人权限
     */
    fun handOverHost(newHostId: String) {
        // Uses MeetingManager's room id rather than the inherited roomId. On success,
        // TransferSuccessCallback ends the meeting locally.
        val meetingLifeCycleHelper = MeetingManager.getInstance()
        MeetingApi.quitMeetingWithNewHost(
            meetingLifeCycleHelper.getRoomId(),
            newHostId,
            TransferSuccessCallback()
        )
    }

    fun loadUserStatusLists() {
        // zip waits for both the mic list and the first page of 30 online users. If either request
        // fails, the whole load fails and only an error is logged.
        disposables.add(Observable.zip(
            MeetingApi.fetchMikeUsersStatus(roomId),
            MeetingApi.fetchJoinUsers(roomId, 30),
            object :
                BiFunction<MeetingUserStatusListModel, MeetingUserStatusListModel, String> {
                override fun apply(
                    conMikeListModel: MeetingUserStatusListModel,
                    onlineListModel: MeetingUserStatusListModel
                ): String {
                    // This function runs before observeOn, so the inserts and the reset happen on
                    // the thread that delivers the later response, not on the main thread.
                    personSyncHelper.insertPersonDetails(conMikeListModel.getList(),true)
                    personSyncHelper.insertPersonDetails(onlineListModel.getList(),false)
                    val hostPersonDetail = personSyncHelper.personSyncHelper
                        .getPersonDetail(MeetingManager.getInstance().getHostUserId())
                    val hostUserStatusModel = MeetingUserStatusModel.generate(
                        MeetingManager.getInstance().getHostUserId(),
                        hostPersonDetail
                    )
                    transferDataHelper.resetData(
                        conMikeListModel.getList(),
                        onlineListModel.getList(),
                        hostUserStatusModel
                    )
                    // The string result is only a signal, and the subscriber ignores it.
                    return ""
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> { }, Consumer<Throwable> {
                Logger2.debug(tag, "load user status lists error: ${it.message}")
            }))
    }

    fun loadMoreUsers() {
        // Does nothing when the helper reports no more pages or has no cursor. Otherwise the
        // request resumes after the cursor's lastId and lastJoinTime.
        if (transferDataHelper.isHadMore()) { //还有更多的数据
            transferDataHelper.getCursor()?.run {
                MeetingApi.joinUsers(roomId, lastId, lastJoinTime, 30)
                    .subscribe(object : Consumer<MeetingUserStatusListModel> {
                        override fun accept(model: MeetingUserStatusListModel) {
                            personSyncHelper.syncStatusModels(model.getList())
                            // addData drops users already listed, so overlap with earlier pages,
                            // the mic list or the host does not appear twice.
                            transferDataHelper.addData(model.getList())
                        }
                    }, Consumer<Throwable> {
                        Logger2.debug(this@TransferHostViewModel.tag, "load more users error: ${it.message}")
                    })
            }
        }
    }

    /**
     * Runs only after the quit-with-new-host request succeeds. The skip-leave flag is set on the
     * manager before destroy is called on it.
     */
    class TransferSuccessCallback : StringResponseCallback() {
        override fun onSuccess(s: String) {
            super.onSuccess(s)
            MeetingManager.getInstance().notifyFinishByTransfer()
            MeetingManager.getInstance().setSkipLeaveRequest(true).destroy()
        }
    }

    class HostTransferCallback(
        private val userId: String,
        private val userName: String
    ) : MeetingRequestCallback() {
        override fun onStateUpdated() {
            super.onStateUpdated()
            MeetingManager.getInstance().onHostChanged(userId, userName)
        }
    }
}
