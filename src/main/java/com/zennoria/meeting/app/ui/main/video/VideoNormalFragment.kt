/*
 * Builds the default video meeting screen as a 5-column grid of other attendees, with the
 * linked-mic area shown as a single header above it. onViewCreated must run setupRecyclerView
 * before bindViewModel, because setting the adapter is what first builds the lazy header. The view
 * model's speakingUsers list goes through VideoGuestDiffHelper, and its consumer copies the result
 * into the users list that MainGuestAdapter shares. It then sends each change to the wrapper,
 * shifted by one row to make room for the header. onDestroyView releases the helper and clears
 * MeetingManager's full-screen uid.
 */
package com.zennoria.meeting.app.ui.main.video

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.DisplayHelper
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.galvonex.log.Logger2
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.MyGridDividerItemDecoration
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout
import io.reactivex.functions.Consumer

/**
 * @desc : 默认视频会议的主界面，分为两部分：顶部的连麦区域Header，下部的RecyclerView观众列表
 */
class VideoNormalFragment: Fragment(){

    companion object {
        fun newInstance() = VideoNormalFragment()
    }

    private val users: ArrayList<MeetingUserStatusModel> = arrayListOf() //其他参会者数据
    /**
     * On first access this inflates the ViewStub, binds the full-screen video view to its root
     * frame, and wraps that view in a ConMikeHeader. It needs the fragment's view to exist.
     */
    private val conMikeHeader: ConMikeHeader by lazy { //连麦区域的Header
        requireView().findViewById<ViewStub>(R.id.meeting_fra_portrait_normal_vs).inflate()
        requireView().findViewById<FullVideoView>(R.id.meeting_vs_video_full_fvv)
            .bind(requireView().findViewById<FrameLayout>(R.id.meeting_vs_video_full_root), this@VideoNormalFragment, meetingViewModel)
        ConMikeHeader(activity!!, requireView().findViewById(R.id.meeting_vs_video_full_fvv))
    }
    /**
     * The 5 spans match the column count given to the item decoration in setupRecyclerView.
     */
    private val gridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(activity, 5) } //观众列表rv的layoutManager
    private val headerAndFooterWrapper:HeaderAndFooterWrapper<MeetingUserStatusModel> by lazy { //观众列表rv的Adapter，连麦区域作为其Header传入
        // MainGuestAdapter keeps this same users list, so clearing and refilling users changes
        // what the grid shows.
        HeaderAndFooterWrapper<MeetingUserStatusModel>(MainGuestAdapter(this, users)).apply { addHeaderView(conMikeHeader) } }
    private val userListDiffer: VideoGuestDiffHelper = VideoGuestDiffHelper() //观众列表diff处理
    private val meetingViewModel by lazy { MeetingViewModel.getInstance(activity) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.meeting_fra_portrait_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        bindViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userListDiffer.release()
        // Clears the full-screen uid, which MainConMikeAdapter.shouldSkipCamera compares against.
        MeetingManager.getInstance().updateFullScreenUid(null)
    }

    private fun bindViewModel() {
        requireView().findViewById<MeetingBottomControlLayout>(R.id.meeting_fra_portrait_normal_bottom_control)
            .bind(meetingViewModel, this)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
            .apply {
                bindViewModel(meetingViewModel, this@VideoNormalFragment, true)
                setTitle(meetingViewModel.title)
            }

        // This is read before the list changes. It is true when the header row is fully visible or
        // no row is, because -1 also counts. If the first fully visible row is 3, the user has
        // scrolled away and the view will not jump.
        userListDiffer.consumer = Consumer {
            val list = it.component1()
            val diffResult = it.diffResult
            val isFirst = gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0
            // The shared list must hold the new data before the notifications below, because the
            // adapter reads it when they arrive.
            users.clear()
            users.addAll(list)
            diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
                // Every diff position is shifted by one, because adapter position 0 belongs to the
                // header. For example, a diff insert at 0 becomes a wrapper insert at 1.
                override fun onInserted(position: Int, count: Int) {
                    headerAndFooterWrapper.notifyItemRangeInserted(position + 1, count)
                }
                override fun onRemoved(position: Int, count: Int) {
                    headerAndFooterWrapper.notifyItemRangeRemoved(position + 1, count)
                }
                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    headerAndFooterWrapper.notifyItemMoved(fromPosition + 1, toPosition + 1)
                }
                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    headerAndFooterWrapper.notifyItemRangeChanged(position + 1, count, payload)
                }
            })
            if (isFirst && headerAndFooterWrapper.itemCount > 0) {
                Logger2.debug("VideoNormalFragment","initViewModel : autoScrollToTop")
                // Scrolls back to the top only when the user was already there, so rows added
                // above stay in view.
                gridLayoutManager.scrollToPositionWithOffset(0, 0)
            }
        }

        // post delays this step until the RecyclerView has been laid out, so its height is known.
        // The header gets that height minus the bottom control height; for example, 1600 px minus
        // 120 px gives 1480. Observation starts here, so no user update arrives before the header
        // is bound.
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).post {
            conMikeHeader.bindViewModel(meetingViewModel, this@VideoNormalFragment, (requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).height - resources.getDimension(R.dimen.meeting_bottom_control_height)).toInt())

            meetingViewModel.liveData.speakingUsers.observe(viewLifecycleOwner, Observer<MutableList<MeetingUserStatusModel>> { list ->
                userListDiffer.update(list) })
        }

    }

    private fun setupRecyclerView(view: View) {
        val itemDecoration = MyGridDividerItemDecoration(
            view.resources.getDimension(R.dimen.meeting_video_guest_item_divider).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_item_space).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_vertical_margin).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_top_margin).toInt(),
            5
        )
        // Tells the decoration that one header row comes before the grid cells.
        itemDecoration.setHeaderCount(1)
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).addItemDecoration(itemDecoration)

        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).adapter = headerAndFooterWrapper
        // On API 23 and above, the top control is padded by the status bar height.
        if (Build.VERSION.SDK_INT >= 23) {
            requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
                .setPadding(0, DisplayHelper.getStatusBarHeight(activity),0,0)
        }
    }

}
