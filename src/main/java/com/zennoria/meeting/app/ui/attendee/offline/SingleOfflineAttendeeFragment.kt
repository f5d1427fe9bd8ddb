/*
 * Shows the paged list of offline attendees. Page data from offlinePageLiveData goes to a lazily
 * created diff helper, and its consumer applies each diff result to loadMoreAssist and then ends
 * loading. Scrolling to load more asks the view model for the next offline page. The action text
 * reads "invite all" but opens a tip dialog. Observation starts in onViewCreated, and the helper
 * is released in onDestroyView.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.social.SingleTipDialogFragment
import com.zennoria.meeting.app.ui.widget.EmptyDataLayout
import io.reactivex.functions.Consumer

class SingleOfflineAttendeeFragment : AbsSingleAttendeeFragment() {
    /**
     * The helper is built on first use, which is either the first submitted page or release.
     */
    private val offlineDiffResultHelper: OfflineDiffResultHelper by lazy {
        OfflineDiffResultHelper().apply {
            consumer = Consumer { diffEntity->
                loadMoreAssist.applyDiff(diffEntity.diffResult, diffEntity.meetingUserStatusModels, diffEntity.hadMore)
                // Loading is finished after every applied diff, whether or not more data remains.
                loadMoreAssist.finishLoading()
            }
        }
    }

    companion object {
        fun newInstance(): SingleOfflineAttendeeFragment {
            return SingleOfflineAttendeeFragment()
        }
    }

    /**
     * Returns false for this page.
     */
    override fun canInvite(): Boolean = false

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        // A row's invite click goes to attendeeViewModel.removeAttendee.
        return OfflineAttendeeAdapter(activity!!, ArrayList()) {
            attendeeViewModel.removeAttendee(it)
        }
    }

    override fun onLoadMore() {
        attendeeViewModel.loadMoreOfflineAttendees()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadMoreAssist.setEmptyView(requireView().findViewById<EmptyDataLayout>(R.id.meeting_fra_attendee_empty))
        tvAction.setText(R.string.meeting_attendee_invite_all)
        ViewClickUtils.setOnClick(tvAction, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                // fragmentManager!! throws if the fragment has no manager at click time.
                SingleTipDialogFragment.newInstance().show(
                    fragmentManager!!,
                    SingleTipDialogFragment.TAG
                )
            }
        })
        // The observer is registered before resetOfflinePage, so the page produced by the reset
        // reaches submitPageData.
        attendeeViewModel.offlinePageLiveData.observeNonNull(this, object : ThreadMutableLiveData.ChangeListener<AttendeePageData> {
            override fun onChanged(value: AttendeePageData) {
                offlineDiffResultHelper.submitPageData(value)
            }
        })
        attendeeViewModel.resetOfflinePage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If no page ever arrived, this access creates the lazy helper just to release it.
        offlineDiffResultHelper.release()
    }

}
