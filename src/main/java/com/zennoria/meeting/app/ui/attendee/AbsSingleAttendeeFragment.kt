/*
 * Runs a base attendee-list screen: it inflates one layout, gives the subclass's adapter to the
 * RecyclerView, and lets a LoadMoreAssist page it through the TwinklingRefreshLayout, with this
 * fragment as listener. Which invite button shows depends on whether the meeting is live and
 * whether the local user is host. All view lookups go through requireView, so they only work while
 * a view exists.
 */
package com.zennoria.meeting.app.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.widget.PressAlphaRoundTextView

/**
 * Subclasses supply the adapter, the invite permission and the load-more listener methods, which
 * are not implemented here.
 */
abstract class AbsSingleAttendeeFragment : Fragment(), LoadMoreAssist.OnLoadMoreListener {

    /**
     * These properties call requireView, so they are only valid between onViewCreated and
     * onDestroyView.
     */
    protected val tvAction: PressAlphaRoundTextView
            get() = requireView().findViewById(R.id.meeting_fra_attendee_action) as PressAlphaRoundTextView
    /**
     * Obtained through the host activity, so the first access before attach fails at activity!!.
     */
    protected val attendeeViewModel: AttendeeViewModel
            by lazy { ChildMeetingViewModel.obtainViewModel(activity!!, AttendeeViewModel::class.java) }
    /**
     * Lazy, so one adapter per fragment instance is reused when the view is recreated.
     */
    private val userAdapter: MultiItemTypeAdapter<MeetingUserStatusModel>
            by lazy { createUserAdapter() }
    private var loadMoreAssistRef: LoadMoreAssist? = null
    /**
     * Built on first access and cached, so later reads share one instance bound to the current
     * refresh layout.
     */
    protected val loadMoreAssist: LoadMoreAssist
            get() = loadMoreAssistRef ?: LoadMoreAssist(requireView().findViewById<TwinklingRefreshLayout>(R.id.meeting_fra_attendee_twink), userAdapter).also { loadMoreAssistRef = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_fra_attendee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = requireView().findViewById<RecyclerView>(R.id.meeting_fra_attendee_rv)
        rv.adapter = userAdapter
        // This first read of loadMoreAssist creates the assist for the new view.
        loadMoreAssist.setLoadMoreListener(this)
        // Live meetings and non-hosts get only the single invite button, with the action hidden; a
        // host in a non-live meeting gets the action and the regular invite button.
        if (attendeeViewModel.meetingCtoModel.isLiveMeeting || !MeetingManager.getInstance().isHost) {
            tvAction.visibility = View.GONE
            requireView().findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite).visibility = View.GONE
            requireView().findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).visibility = View.VISIBLE
            ViewClickUtils.setOnClickCallback(requireView().findViewById(R.id.meeting_fra_attendee_invite_single), object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    attendeeViewModel.create().updateInviteDialogType(canInvite())
                }
            })
        } else {
            tvAction.visibility = View.VISIBLE
            requireView().findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite).visibility = View.VISIBLE
            requireView().findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).visibility = View.GONE
            ViewClickUtils.setOnClickCallback(requireView().findViewById(R.id.meeting_fra_attendee_invite), object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    attendeeViewModel.create().updateInviteDialogType(canInvite())
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache makes the next view build a fresh assist rather than reuse one tied
        // to the destroyed layout.
        loadMoreAssistRef = null
    }

    protected abstract fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    /**
     * Read on each invite click, not when the view is created.
     */
    protected abstract fun canInvite(): Boolean
}
