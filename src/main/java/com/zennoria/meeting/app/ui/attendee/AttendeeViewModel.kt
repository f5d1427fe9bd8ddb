/*
 * Runs the attendee screen of a meeting. It loads online attendees (linked-mic users, mic
 * applicants and joined users) and offline (unjoined) users page by page into live data, and it
 * handles inviting, re-inviting and muting. The constructor registers a meeting-controller
 * listener and an Otto subscriber, and onCleared removes both. Inviting takes several steps:
 * generateUuid posts a request, the matching response arrives through EventSubscriber into
 * localMainDataLiveData, and handleLocalMainData then opens a person picker and invites the people
 * picked. The lazily built helpers share meetingCtoModel and toastLiveData, and they report
 * changes back through these live data fields.
 */
package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.squareup.otto.Subscribe
import com.melvenix.android.util.EventBus
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger
import com.galvonex.meeting.common.callstate.FeedbackHelper
import com.galvonex.meeting.common.callstate.picker.PersonPickCallback
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.control.MeetingController
import com.zennoria.meeting.app.control.MeetingEventAdapter
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.helper.PageCursor
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingUserStatusListModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.app.ui.attendee.offline.OfflineDataHelper
import com.zennoria.meeting.app.ui.attendee.online.OnlineAttendeeList
import com.zennoria.meeting.app.ui.child.ChildMeetingPersonViewModel
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import java.util.UUID

/**
 * Serves as the Provider and the SocialViewModelFactory by returning its own lazily built helpers,
 * so each caller gets the same instance for the life of this ViewModel.
 */
class AttendeeViewModel(application: Application) : ChildMeetingPersonViewModel(application),
    AttendeeActionViewModel.Provider, SocialViewModelAdapter.SocialViewModelFactory {

    private val tag = "AttendeeViewModel"
    private val socialViewModel: SocialViewModelAdapter by lazy {
        SocialViewModelAdapter(meetingCtoModel, toastLiveData)
    }

    private val actionViewModel: AttendeeActionViewModel by lazy {
        AttendeeActionViewModel(
                meetingCtoModel,
                toastLiveData,
                object : AttendeeActionViewModel.UserKickListener {
                    // When a user is kicked, that user is removed from the online list. The count
                    // drops by one only if it has already been set; a null count stays null.
                    override fun onUserKicked(meetingUserStatusModel: MeetingUserStatusModel) {
                        requireOnlineDataHelper().removeUserStatus(meetingUserStatusModel)
                        onlineCountLiveData.value?.let {
                            onlineCountLiveData.setValue(it - 1)
                        }
                    }
                })
    }

    private val eventHandler: MeetingEventAdapter by lazy {
        // Forwards mic and apply changes into the online list. Each override calls super first so
        // the adapter's base behaviour still runs.
        object : MeetingEventAdapter(roomId) {
            override fun notifyConMikeChanged(
                    roomId: String?, userId: String?, id: String?, flag: Int, sendDoc: Int,
                    sendMould: Int, sanPing: Int
            ) {
                super.notifyConMikeChanged(roomId, userId, id, flag, sendDoc, sendMould, sanPing)
                // Only flag, sendDoc and sendMould reach the online list; sanPing is used only by
                // the super call.
                requireOnlineDataHelper().updateUserStatus(userId, flag, sendDoc, sendMould)
            }

            override fun notifyUserCancelApply(roomId: String?, id: String?, userName: String?) {
                super.notifyUserCancelApply(roomId, id, userName)
                // A withdrawn mic application clears the apply flag of the user with that id.
                requireOnlineDataHelper().setApplyMike(id, false)
            }
        }
    }

    private val onlineDataHelper: OnlineAttendeeList by lazy {
        // A page size of 30 matches the 30 passed to fetchJoinUsers and joinUsers, so every page
        // requested has the size the helper expects.
        OnlineAttendeeList(meetingCtoModel, 30).apply {
            callback = object : AttendeePageLoader.PageCallback {
                override fun onPageLoaded(attendeePageData: AttendeePageData) {
                    // Each page the helper reports replaces the previous value, so observers
                    // always see the latest page data.
                    onlinePageLiveData.value = attendeePageData
                    Logger.d(tag, "online:" + attendeePageData.meetingUserStatusModels.size + " ")
                }
            }
        }
    }

    private val offlineDataHelper: OfflineDataHelper by lazy {
        OfflineDataHelper(meetingCtoModel, 30).apply {
            callback = object : AttendeePageLoader.PageCallback {
                override fun onPageLoaded(attendeePageData: AttendeePageData) {
                    offlinePageLiveData.value = attendeePageData
                    Logger.d(tag, "offline:" + attendeePageData.meetingUserStatusModels.size + " ")
                }
            }
        }
    }
    /**
     * Held in a field so that the same instance registered in init is the one unregistered in
     * onCleared.
     */
    private val eventSubscriber = EventSubscriber()
    val onlinePageLiveData = ThreadMutableLiveData<AttendeePageData>()
    val offlinePageLiveData = ThreadMutableLiveData<AttendeePageData>()
    val shareChangedLiveData = ThreadMutableLiveData<Boolean>()
    val onlineCountLiveData = ThreadMutableLiveData<Int>()
    val offlineCountLiveData = ThreadMutableLiveData<Int>()
    val localMainDataLiveData = ThreadMutableLiveData<ShareEventPoster.ResponseLocalMainDataEvent>()
    /**
     * handleLocalMainData accepts a response only if its uuid equals the value stored here by the
     * latest generateUuid call.
     */
    private var uuid: String = ""

    /**
     * Calling requireEventHandler here builds the lazy handler, so roomId is read during
     * construction.
     */
    init {
        MeetingController.getInstance().addListener(requireEventHandler())
        EventBus.getInstance().register(eventSubscriber)
    }

    override fun create(): SocialViewModelAdapter {
        return requireSocialViewModel()
    }

    private fun requireSocialViewModel(): SocialViewModelAdapter {
        return socialViewModel
    }

    override fun getAttendeeActionViewModel(): AttendeeActionViewModel {
        return requireActionViewModel()
    }

    private fun requireActionViewModel(): AttendeeActionViewModel {
        return actionViewModel
    }

    private fun requireEventHandler(): MeetingEventAdapter {
        return eventHandler
    }

    private fun requireOnlineDataHelper(): OnlineAttendeeList {
        return onlineDataHelper
    }

    private fun requireOfflineDataHelper(): OfflineDataHelper {
        return offlineDataHelper
    }

    /**
     * Removes exactly the handler and subscriber instances added in init, so no callbacks reach
     * this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        MeetingController.getInstance().removeListener(requireEventHandler())
        requireOnlineDataHelper().release()
        EventBus.getInstance().unregister(eventSubscriber)
    }

    /**
     * A new random id on each call means a late response to an earlier request no longer matches
     * and is ignored.
     */
    fun generateUuid() {
        var s = UUID.randomUUID().toString()
        uuid = s
        ShareEventPoster.postAskLocalMainData(uuid)
    }

    fun handleLocalMainData(
            responseLocalMainDataEvent: ShareEventPoster.ResponseLocalMainDataEvent,
            activity: Activity
    ) {
        // TextUtils.equals compares safely when either side is null. If the ids differ, nothing
        // happens.
        if (TextUtils.equals(uuid, responseLocalMainDataEvent.uuid)) {
            val userIds = ArrayList<String>()
            for (model in responseLocalMainDataEvent.meetingUserStatusModels) {
                val userId = model.userId
                userIds.add(userId)
            }
            // The picker receives the ids of the current attendees, and the same list is used
            // below to filter them out of the result.
            FeedbackHelper.getInstance().personPicker.pickPersons(activity, userIds, object : PersonPickCallback {
                override fun onSuccess(personDetails: MutableList<PersonDetail>) {
                    // Only people who are not attendees yet get invited
                    personDetails.removeAll {
                        userIds.contains(it.wbUserId)
                    }
                    // If every person picked is already an attendee, no invite request is sent.
                    if (personDetails.isNotEmpty()) {
                        addAttendees(personDetails)
                    }
                }
            })
        }
    }

    /**
     * Builds the id list and the status models in the same order. The models are announced only
     * after the server accepts the invite.
     */
    private fun addAttendees(list: List<PersonDetail>) {
        val userIds = ArrayList<String>()
        val statusModels = ArrayList<MeetingUserStatusModel>()
        for (detail in list) {
            val wbUserId = detail.wbUserId
            userIds.add(wbUserId)
            val model = MeetingUserStatusModel.generate(detail.wbUserId, detail)
            statusModels.add(model)
        }
        MeetingApi.inviteUsers(meetingCtoModel.roomId, userIds, object : ToastResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                // After a successful invite, finishLiveData is set and a LocalInviteEvent carrying
                // the current time is posted. EventSubscriber later passes it to the offline
                // helper's markLocalInvited.
                finishLiveData.value = true
                ShareEventPoster.postLocalInviteWithTime(statusModels, System.currentTimeMillis())
            }
        })
    }

    /**
     * Despite its name, this sends a re-invite for the user. On success, MeetingStatusCallback
     * posts a clone of the model as a local invite.
     */
    fun removeAttendee(meetingUserStatusModel: MeetingUserStatusModel) {
        MeetingApi.reInviteUser(roomId, meetingUserStatusModel.userId,
                MeetingStatusCallback(meetingUserStatusModel))
    }

    fun muteAll() {
        MeetingApi.muteAllUsersMike(roomId, object : ToastResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                toastLiveData.value = ResourceUtils.getString(R2.string.meeting_toast_mute_all)
            }
        })
    }

    fun loadInitialAttendees() {
        // Shows the stored total at once, before the network returns. MeetingShareState.pageSize
        // holds the online total, not a page size.
        onlineCountLiveData.setValue(MeetingShareState.getInstance().pageSize)
        // Mic applicants (up to 500) are fetched only in host mode. Otherwise an empty model
        // stands in, so zip still has three sources to combine.
        val applyMikeSource: ObservableSource<MeetingUserStatusListModel> = if (meetingCtoModel.isMyHostMode) {
            MeetingApi.applyMikeUsers(roomId, 500)
        } else {
            Observable.just(MeetingUserStatusListModel())
        }
        // zip waits for one item from each of the three requests and then calls apply once, on the
        // thread of whichever request emits last.
        Observable.zip(
                MeetingApi.fetchMikeUsersStatus(roomId),
                applyMikeSource,
                MeetingApi.fetchJoinUsers(roomId, 30),
                object : Function3<MeetingUserStatusListModel, MeetingUserStatusListModel,
                        MeetingUserStatusListModel, String> {
                    override fun apply(
                            conMikeListModel: MeetingUserStatusListModel,
                            applyMikeListModel: MeetingUserStatusListModel,
                            onlineListModel: MeetingUserStatusListModel
                    ): String {
                        val thread = Thread.currentThread()
                        Logger.d("zip", ": " + thread.name)
                        // The total is stored before the count is updated, so the next
                        // loadInitialAttendees call starts from this value.
                        MeetingShareState.getInstance().pageSize = onlineListModel.total
                        MeetingManager.getInstance().refreshLinkedUsers(conMikeListModel)
                        onlineCountLiveData.setValue(MeetingShareState.getInstance().pageSize)
                        // The linked-mic and applicant lists are inserted with true, and the plain
                        // online list with false.
                        personSyncHelper.insertPersonDetails(conMikeListModel.list, true)
                        personSyncHelper.insertPersonDetails(applyMikeListModel.list, true)
                        personSyncHelper.insertPersonDetails(onlineListModel.list, false)
                        // The host's status model is built from the host's synced person detail.
                        // refreshLists receives it alongside the three lists.
                        val model: MeetingUserStatusModel = MeetingUserStatusModel.generate(meetingCtoModel.hostUserId,
                                personSyncHelper.getPersonDetail(meetingCtoModel.hostUserId))
                        requireOnlineDataHelper().refreshLists(applyMikeListModel.list,
                                conMikeListModel.list, onlineListModel.list, model)
                        // The string result exists only because zip needs a value.
                        // EmptyStringConsumer discards it.
                        return ""
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyStringConsumer)
    }

    fun loadMoreOnlineAttendees() {
        // Does nothing when the helper reports no more pages or has no cursor.
        if (requireOnlineDataHelper().isHadMore()) {
            val pageData = requireOnlineDataHelper().getCursor()
            if (pageData != null) {
                // The next page is requested from the cursor's last id and last join time, 30
                // users at a time.
                MeetingApi.joinUsers(roomId, pageData.lastId, pageData.lastJoinTime, 30)
                        .subscribe(object : Consumer<MeetingUserStatusListModel> {
                            override fun accept(listModel: MeetingUserStatusListModel) {
                                MeetingShareState.getInstance().pageSize = listModel.total
                                onlineCountLiveData.setValue(MeetingShareState.getInstance().pageSize)
                                personSyncHelper.syncStatusModels(listModel.list)
                                requireOnlineDataHelper().addData(listModel.list)
                            }
                        })
            }
        }
    }

    fun resetOfflinePage() {
        // The count is cleared and an empty PageCursor starts from the first page.
        offlineCountLiveData.setValue(0)
        loadOfflinePage(PageCursor())
    }

    fun loadMoreOfflineAttendees() {
        val pageData = requireOfflineDataHelper().getCursor()
        if (pageData != null) {
            loadOfflinePage(pageData)
        }
    }

    /**
     * Each page replaces the offline count with the server total and appends its users to the
     * offline helper. resetOfflinePage starts from the first page with an empty cursor.
     */
    fun loadOfflinePage(pageData: PageCursor) {
        MeetingApi.unjoinUsers(roomId, pageData.lastId, pageData.lastJoinTime, 30)
                .subscribe(object : Consumer<MeetingUserStatusListModel> {
                    override fun accept(meetingUserStatusListModel: MeetingUserStatusListModel) {
                        val thread = Thread.currentThread()
                        Logger.d("askOfflineData", ": " + thread.name)
                        offlineCountLiveData.setValue(meetingUserStatusListModel.total)
                        personSyncHelper.syncStatusModels(meetingUserStatusListModel.list)
                        requireOfflineDataHelper().addData(meetingUserStatusListModel.list)
                    }
                })
    }

    /**
     * A nested rather than inner class, so the callback holds only the model and not this
     * ViewModel.
     */
    private class MeetingStatusCallback constructor(private val statusModel: MeetingUserStatusModel) :
            ToastResponseCallback<String>() {

        override fun onSuccess(s: String) {
            super.onSuccess(s)
            val model: MeetingUserStatusModel = statusModel.clone()
            ShareEventPoster.postLocalInvite(model)
        }
    }

    /**
     * An inner class so it can reach this ViewModel's live data and helpers. Otto dispatches to
     * each onEvent by its parameter type.
     */
    private inner class EventSubscriber {

        @Subscribe
        fun onEvent(shareChangedEvent: ShareEventPoster.ShareChangedEvent) {
            shareChangedLiveData.value = true
        }

        @Subscribe
        fun onEvent(activeApplyEvent: ShareEventPoster.ActiveApplyEvent) {
            val meetingUserStatusModel = activeApplyEvent.meetingUserStatusModel
            // An applicant update replaces that user's status entry in the online list.
            requireOnlineDataHelper().replaceUserStatus(meetingUserStatusModel)
        }

        @Subscribe
        fun onEvent(localInviteEvent: ShareEventPoster.LocalInviteEvent) {
            // Invites posted by addAttendees arrive here and are marked in the offline list with
            // the time they were sent.
            requireOfflineDataHelper().markLocalInvited(
                    localInviteEvent.meetingUserStatusModels,
                    localInviteEvent.localTime
            )
        }

        @Subscribe
        fun onEvent(
                responseLocalMainDataEvent: ShareEventPoster.ResponseLocalMainDataEvent
        ) {
            // Holds the response until handleLocalMainData is called with it, since that method
            // needs an Activity that this ViewModel does not keep.
            localMainDataLiveData.value = responseLocalMainDataEvent
        }
    }

    /**
     * A single shared consumer that ignores the empty string produced by the zip in
     * loadInitialAttendees.
     */
    private object EmptyStringConsumer : Consumer<String> {
        override fun accept(t: String) {
        }
    }
}
