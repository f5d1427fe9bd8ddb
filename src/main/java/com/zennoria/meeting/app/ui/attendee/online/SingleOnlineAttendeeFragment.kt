/*
 * Shows the online attendee page. Page data from the view model goes through an OnlineDiffFactory,
 * whose consumer applies the computed diff through loadMoreAssist and ends the loading state.
 * Share-state changes only trigger a payload refresh of the adapter's rows. Row actions either
 * open an action dialog or pass an agree or disagree on a mic request to the view model. Observers
 * are registered in onViewCreated before loadInitialAttendees is called, and the diff helper is
 * released in onDestroyView.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffPresenter
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment
import io.reactivex.functions.Consumer

class SingleOnlineAttendeeFragment : AbsSingleAttendeeFragment() {


    companion object {
        private val TAG = SingleOnlineAttendeeFragment::class.java!!.getSimpleName()
        fun newInstance(): SingleOnlineAttendeeFragment {
            return SingleOnlineAttendeeFragment()
        }
    }


    /**
     * The consumer receives the diff result, the new list and hadMore together, so the rows and
     * the load-more state update in one step.
     */
    private val onlineDiffResultHelper by lazy {
        OnlineDiffFactory().apply {
            consumer = Consumer<AttendeeDiffPresenter.Entity> {
                loadMoreAssist.applyDiff(it.diffResult, it.meetingUserStatusModels, it.hadMore)
                loadMoreAssist.finishLoading()
            }
        }
    }
    /**
     * Lazy, so activity is first needed when the base class asks for the adapter through
     * createUserAdapter; the adapter starts with an empty list.
     */
    private val onlineAttendeeAdapter by lazy {
        OnlineAttendeeAdapter(activity!!, ArrayList<MeetingUserStatusModel>()).apply {
            setOnAttendeeActionListener(object : OnlineAttendeeAdapter.OnAttendeeActionListener{
                override fun onItemClick(position: Int, model: MeetingUserStatusModel) {
                    SingleAttendeeActionDialogFragment.newInstance(model).apply {
                        show(this@SingleOnlineAttendeeFragment.fragmentManager!!, "AttendeeActionDialogFragment")
                    }
                }

                override fun onDisagree(position: Int, model: MeetingUserStatusModel) {
                    attendeeViewModel.getAttendeeActionViewModel().disagreeApplyMike(model)
                }

                override fun onAgree(position: Int, model: MeetingUserStatusModel) {
                    attendeeViewModel.getAttendeeActionViewModel().agreeApplyMike(model)

                }

            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvAction.setText(R.string.meeting_mute_all)
        ViewClickUtils.setOnClick(tvAction, {
            attendeeViewModel.muteAll()
        })

        attendeeViewModel.onlinePageLiveData.observeWithReset(this, ThreadMutableLiveData.ChangeListener<AttendeePageData> {
            onlineDiffResultHelper.submitPageData(it)
        })
        // Share changes leave the list unchanged, so only a payload rebind of every row is
        // requested.
        attendeeViewModel.shareChangedLiveData.observeWithReset(this, ThreadMutableLiveData.ChangeListener<Boolean>{
            onlineAttendeeAdapter.notifyLinkStatusChanged()
        })

        // Called after both observers are registered, so the first page has a receiver.
        attendeeViewModel.loadInitialAttendees()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Because the helper is lazy, this call creates it if no page ever arrived.
        onlineDiffResultHelper.release()
    }

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return onlineAttendeeAdapter
    }

    override fun onLoadMore() {
        attendeeViewModel.loadMoreOnlineAttendees()
    }

    /**
     * Invitations are always allowed from the online page.
     */
    override fun canInvite(): Boolean {
        return true
    }
}
