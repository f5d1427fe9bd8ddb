/*
 * Drives the portrait overlay of a live meeting: the top bar, the share stop button, the bottom
 * bars for connected users and guests, the side list of connected-mic users, and the comment list
 * with its input box. It inflates a layout, then onViewCreated wires each part to a
 * MeetingViewModel instance that must be fetched first. Every later change arrives through the
 * view model's liveData observers, tied to this fragment's lifecycle. Share state from
 * MeetingShareState decides the title, the stop button, and whether the main user is dropped from
 * the mic list. Keyboard height, reconnect state and the time of the last comment scroll decide
 * what is shifted, animated or auto-scrolled.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.DisplayHelper
import com.melvenix.android.util.DensityUtils
import com.melvenix.android.util.ResourceUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.common.util.ActivityHelper
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingControlBinder
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.ConMikeListUpdater
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.main.live.comment.ClickableUserSpan
import com.zennoria.meeting.app.ui.main.live.comment.CommentAdapter
import com.zennoria.meeting.app.ui.main.live.comment.CommentListUpdater
import com.zennoria.meeting.app.ui.widget.TapDetectorListener
import io.reactivex.functions.Consumer

/**
 * A fragment with no arguments; newInstance only calls the constructor, and all setup happens once
 * the view exists.
 */
class LivePortraitControlFragment : Fragment() {
    companion object {
        fun newInstance() = LivePortraitControlFragment()
    }


    // Views of meeting_fra_live_portrait_control, looked up by id.
    private val meeting_fra_live_portrait_control_bg_top get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_control_bg_top)
    /**
     * Each getter calls requireView() and findViewById on every access. So they work only while
     * the fragment's view exists, and requireView throws IllegalStateException before onCreateView
     * returns or after onDestroyView.
     */
    private val meeting_fra_live_portrait_control_bg_bottom get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_control_bg_bottom)
    private val meeting_fra_live_portrait_control_top get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
    private val meeting_fra_live_portrait_control_stop get() = requireView().findViewById<android.widget.TextView>(R.id.meeting_fra_live_portrait_control_stop)
    private val meeting_fra_live_portrait_control_ly_bottom get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_control_ly_bottom)
    private val meeting_fra_live_portrait_control_rv_con get() = requireView().findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con)
    private val meeting_fra_live_portrait_control_rv_comment get() = requireView().findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment)
    private val meeting_fra_live_portrait_control_connected get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_control_connected)
    private val meeting_fra_live_portrait_control_guest get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_control_guest)
    private val meeting_fra_live_portrait_control_connected_cl get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.CommentLayout>(R.id.meeting_fra_live_portrait_control_connected_cl)
    private val meeting_fra_live_portrait_control_guest_cl get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.CommentLayout>(R.id.meeting_fra_live_portrait_control_guest_cl)
    private val meeting_fra_live_portrait_control_mcf_mike get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_mike)
    private val meeting_fra_live_portrait_control_mcf_camera get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_camera)
    private val meeting_fra_live_portrait_control_mcf_target get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
    private val meeting_fra_live_portrait_control_mcf_more get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_more)
    private val meeting_fra_live_portrait_control_mcf_guest_apply get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply)
    private val meeting_fra_live_portrait_control_mcf_guest_more get() = requireView().findViewById<com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_more)
    private val meeting_fra_live_portrait_ly_input get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_ly_input)
    private val meeting_fra_live_portrait_input_top get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_input_top)
    private val meeting_fra_live_portrait_input_bottom get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_input_bottom)
    private val meeting_fra_live_portrait_input_et get() = requireView().findViewById<android.widget.EditText>(R.id.meeting_fra_live_portrait_input_et)
    private val meeting_fra_live_portrait_input_like get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_input_like)
    private val meeting_fra_live_portrait_input_send get() = requireView().findViewById<View>(R.id.meeting_fra_live_portrait_input_send)

    /**
     * Assigned first in onViewCreated, before any setup method runs; the comment adapter's
     * name-click handler also reads it.
     */
    private lateinit var meetingViewModel: MeetingViewModel

    /**
     * Both are created in setupConMikeList, which onViewCreated calls before it registers the
     * share and toast observers that reach them through refreshConMikeUsers.
     */
    private lateinit var conMikeAdapterHelper: ConMikeListUpdater
    private lateinit var liveConAdapter: LiveConAdapter
    /**
     * Epoch milliseconds of the last touch on the comment list, set by its touch listener; the
     * comment consumer reads it to decide whether to auto-scroll.
     */
    private var lastTouchTime = 0L

    /**
     * stackFromEnd makes a short comment list fill from the bottom. The same instance is both the
     * comment list's layout and the source of the last-visible position used for scrolling, so it
     * must stay the one attached to that RecyclerView.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(activity).apply {
            stackFromEnd = true
        }
    }

    /**
     * Backing list shared by reference with CommentAdapter; only the updater's consumer replaces
     * its contents, just before it dispatches the matching diff.
     */
    private val commentList = mutableListOf<CommentCtoModel>()
    private val commentAdapter by lazy {
        // Created lazily at first use in setupCommentInput; activity!! throws if the fragment is
        // detached by then. Tapping a user name in a comment opens the single-attendee action
        // dialog for that user after fillPersonDetail.
        CommentAdapter(activity!!, commentList, object : ClickableUserSpan.SpanClickListener {
            override fun onUserClick(meetingUserStatusModel: MeetingUserStatusModel) {
                SingleAttendeeActionDialogFragment.Factory
                    .newInstance(meetingViewModel.fillPersonDetail(meetingUserStatusModel))
                    .show(fragmentManager!!, "AttendeeActionDialogFragment")
            }
        })
    }

    /**
     * The consumer receives both the new comment list and a precomputed diff. It chooses to scroll
     * before it replaces commentList, so the last-visible check compares against the old size,
     * i.e. whether the user was at the bottom before the update.
     */
    private val commentDiffResultHelper by lazy {
        CommentListUpdater().apply {
            consumer = Consumer {
                //用户近期未滑动评论或已在底部，或最新一条评论是自己发的，才滚动到底部
                val scrollToBottom = if (it.commentCtoModels.isNullOrEmpty()) {
                    false
                } else if (System.currentTimeMillis() - lastTouchTime <= 5 * 1000
                    && layoutManager.findLastCompletelyVisibleItemPosition() != commentList.size - 1
                ) {
                    it.commentCtoModels.last().meetingUserStatusModel?.isMe == true
                } else {
                    true
                }
                // The adapter's list must hold the new items before dispatchUpdatesTo, so the
                // insert and change events it sends point at the new contents.
                commentList.clear()
                commentList.addAll(it.commentCtoModels)
                it.diffResult.dispatchUpdatesTo(commentAdapter)
                if (scrollToBottom) {
                    // Reached only when the new list is non-empty, so the index is at least 0.
                    layoutManager.scrollToPosition(commentList.size - 1)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_fra_live_portrait_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the updater when the view goes away, since its consumer touches views and the
        // layout manager of that view.
        commentDiffResultHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        meetingViewModel = MeetingViewModel.getInstance(activity)
        // From API 23, the top bar is padded by the status bar height so its content sits below
        // the status bar; older versions get no padding.
        if (Build.VERSION.SDK_INT >= 23) {
            meeting_fra_live_portrait_control_top.setPadding(
                0,
                DisplayHelper.getStatusBarHeight(activity), 0, 0
            )
        }
        meeting_fra_live_portrait_control_top.setBackgroundResource(android.R.color.transparent)
        meeting_fra_live_portrait_control_top.bindViewModel(meetingViewModel, this, true)
        // Order matters: meetingViewModel is set above, and setupConMikeList must run before the
        // observers below that call refreshConMikeUsers.
        setupFunctionButtons()
        setupBottomFunctions()
        setupConMikeList()
        setupCommentInput()

        meeting_fra_live_portrait_control_top.setLiveStyle()
        // Hidden by default; only the shareSelectionData observer shows it, for a non-empty
        // portrait share.
        meeting_fra_live_portrait_control_stop.visibility = View.GONE
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_control_stop) {
            meetingViewModel.getAttendeeActionViewModel().stopShare()
        }

        meetingViewModel.liveData.volumeLevel.observe(this, Observer {
            // On every volumeLevel change, this swaps between the connected bottom bar and the
            // guest bar, based on the device state at that moment rather than on the value itself.
            if (meetingViewModel.localDeviceHelper.isConnected()) {
                meeting_fra_live_portrait_control_connected.visibility = View.VISIBLE
                meeting_fra_live_portrait_control_guest.visibility = View.GONE
            } else {
                meeting_fra_live_portrait_control_connected.visibility = View.GONE
                meeting_fra_live_portrait_control_guest.visibility = View.VISIBLE

                // Only a value of exactly 3 picks the raised-hand icon and the cancel-apply text;
                // any other value, including null, picks the plain icon and apply text.
                val isHandsUp = it == 3
                meeting_fra_live_portrait_control_mcf_guest_apply.setImageResource(
                    if (isHandsUp) {
                        R.drawable.meeting_bottom_hand_on
                    } else {
                        R.drawable.meeting_bottom_hand
                    }
                )
                meeting_fra_live_portrait_control_mcf_guest_apply.setText(
                    if (isHandsUp) {
                        R.string.meeting_audio_bottom_cancel_apply
                    } else {
                        R.string.meeting_audio_bottom_apply
                    }
                )
            }
        })
        meetingViewModel.liveData.topic.observeNonNull(this) {
            // While something is shared, the topic does not replace the share title set by the
            // shareName observer.
            if (!MeetingShareState.getInstance().isSharing()) {
                meeting_fra_live_portrait_control_top.setTitle(it)
            }
        }

        meetingViewModel.liveData.shareName.observeNonNull(this) {
            // The first matching branch wins: isScreenSharing() gives the file title format,
            // isSharingScreen() gives the screen title format, and if neither holds the title is
            // left as it is.
            when {
                MeetingShareState.getInstance().isScreenSharing() -> meeting_fra_live_portrait_control_top.setTitle(
                    ResourceUtils.getStringFormatted(R.string.meeting_share_file_format_title, it)
                )
                MeetingShareState.getInstance().isSharingScreen() -> meeting_fra_live_portrait_control_top.setTitle(
                    ResourceUtils.getStringFormatted(R.string.meeting_share_screen_format_title, it)
                )
            }
        }

        meetingViewModel.liveData.shareSelectionData.observe(this, Observer {
            // Only portrait selections are handled here; a null value throws at it!!.
            if (it!!.isPortrait) {
                meeting_fra_live_portrait_control_top.setNormalView(it.isEmpty)
                if (it.isEmpty) {
                    meeting_fra_live_portrait_control_stop.visibility = View.GONE
                    meeting_fra_live_portrait_control_top.setTitle(meetingViewModel.title)
                } else {
                    // The flipped selection is computed once per emission. A tap on rotate posts
                    // it with the current link index back into shareSelectionData, which delivers
                    // it again to this and any other observer.
                    val flipOrientation = it.flipOrientation()
                    meeting_fra_live_portrait_control_top.getIvRotate().setOnClickListener {
                        meetingViewModel.liveData.shareSelectionData.value =
                                flipOrientation.setIndex(meetingViewModel.linkHelper.currentIndex)
                    }
                    // Only the host or the current main user of the share sees the stop button.
                    meeting_fra_live_portrait_control_stop.visibility = if (
                        meetingViewModel.isHost() || MeetingShareState.getInstance().isMeMainUser()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The label follows the same mapping as the title: isScreenSharing() gives the
                    // stop-file text, anything else the stop-screen text.
                    meeting_fra_live_portrait_control_stop.setText(
                        if (MeetingShareState.getInstance().isScreenSharing()) {
                            R.string.meeting_share_stop_file
                        } else {
                            R.string.meeting_share_stop_screen
                        }
                    )
                }
                // The mic list filter depends on share state, so it is recomputed whenever a
                // portrait selection arrives.
                refreshConMikeUsers()
            }
        })
        meetingViewModel.liveData.toastEvent.observeNonNull(this) {
            refreshConMikeUsers()
        }

        meetingViewModel.liveData.progressState.observe(this, Observer {
            Logger2.debug("keyBoardLiveData", ":${it.first},${it.second} ")
            // The pair is (height, shown). If the height is 0 or shown is false, the input layout
            // is hidden and the comment list goes back to its place; a null in either part throws.
            if (it.first!! == 0 || !it.second!!) {
                //隐藏输入框
                meeting_fra_live_portrait_ly_input.visibility = View.INVISIBLE
                meeting_fra_live_portrait_ly_input.translationY = 0f
                meeting_fra_live_portrait_control_rv_comment.translationY = 0f //comment返回显示位置
                showLiveConList()
            } else {
                //显示输入框 + 评论往上移
                meeting_fra_live_portrait_ly_input.visibility = View.VISIBLE
                // The input layout is lifted by the full height in pixels, so it sits just above
                // that offset from its laid-out position.
                meeting_fra_live_portrait_ly_input.translationY =
                    -1 * it.first!!.toFloat()
                //评论向上移
                val commentTranslationY =
                    meeting_fra_live_portrait_control_ly_bottom.height - meeting_fra_live_portrait_control_rv_comment.height - it.first!!.toFloat() - meeting_fra_live_portrait_input_bottom.height - resources.getDimension(
                        R.dimen.v10_spacing_dz3
                    )
                meeting_fra_live_portrait_control_rv_comment.translationY =
                    commentTranslationY
                //隐藏右侧连麦列表
                hideLiveConList()
            }
        })

        meetingViewModel.liveData.reconnecting.clearValue()
        meetingViewModel.liveData.reconnecting.observeNonNull(this) {
            // When true, every control and background animates back to translation 0 and full
            // opacity, and the mic list slides back in.
            if (it) {
                meeting_fra_live_portrait_control_bg_top.animate().translationY(0f).alpha(1f)
                    .start()
                meeting_fra_live_portrait_control_bg_bottom.animate().translationY(0f).alpha(1f)
                    .start()
                meeting_fra_live_portrait_control_top.animate().translationY(0f).alpha(1f).start()
                meeting_fra_live_portrait_control_stop.animate().translationY(0f).alpha(1f).start()
                meeting_fra_live_portrait_control_ly_bottom.animate().translationY(0f).alpha(1f)
                    .start()
                showLiveConList()
            } else {
                meeting_fra_live_portrait_control_top.apply {
                    animate().translationY(-height.toFloat()).alpha(0f).start()
                }
                meeting_fra_live_portrait_control_stop.apply {
                    // Moving up by top + height puts the button's bottom edge at the top of its
                    // parent; e.g. top 200 and height 40 give -240.
                    animate().translationY((-top - height).toFloat()).alpha(0f).start()
                }
                meeting_fra_live_portrait_control_ly_bottom.apply {
                    // The bottom bar drops by its height less 10 dp, so it stops 10 dp short of
                    // leaving its laid-out bounds, while fading to fully transparent.
                    animate().translationY(height - DensityUtils.dip2px(this@LivePortraitControlFragment.context, 10f).toFloat())
                        .alpha(0f).start()
                }
                hideLiveConList()
                meeting_fra_live_portrait_control_bg_top.apply {
                    animate().translationY(-height.toFloat()).alpha(0f).start()
                }
                meeting_fra_live_portrait_control_bg_bottom.apply {
                    animate().translationY(height.toFloat()).alpha(0f).start()
                }
            }
        }
        // A no-op click on the bottom bar means taps on its empty area are handled there and do
        // not reach the views underneath.
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_control_ly_bottom) { }
    }

    private fun showLiveConList() {
        // Reverses hideLiveConList; both are driven by the keyboard and reconnect observers.
        meeting_fra_live_portrait_control_rv_con.animate().translationX(0f).start()
    }

    private fun hideLiveConList() {
        // Slides the mic list 96 dp to the right, out of the way, without changing its visibility
        // or layout.
        meeting_fra_live_portrait_control_rv_con.animate()
            .translationX(DensityUtils.dip2px(context, 96f).toFloat())
            .start()
    }

    //setup 底部评论tab + 点赞 + 输入框 + 输入框上部背景遮掩
    private fun setupCommentInput() {
        // Records the touch time and returns false, so the RecyclerView still receives the event
        // and scrolls as usual.
        meeting_fra_live_portrait_control_rv_comment.setOnTouchListener { view, motionEvent ->
            lastTouchTime = System.currentTimeMillis();false
        }
        // Tapping the area above the input hides the keyboard and the input layout at once,
        // without waiting for the keyboard observer.
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_input_top) {
            ActivityHelper.hideSoftInput(activity)
            meeting_fra_live_portrait_ly_input.visibility = View.INVISIBLE
        }
        // A no-op click, so taps on the input's bottom strip are handled there and do not fall
        // through.
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_input_bottom) { }
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_input_like) {
            meetingViewModel.hostHelper.clearComments()
        }
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_input_send) {
            val content = meeting_fra_live_portrait_input_et.text.toString()
            // Input that is only whitespace is ignored; otherwise the untrimmed text is passed on
            // and the field is cleared.
            if (content.trim().isNotEmpty()) {
                meetingViewModel.hostHelper.updateNotice(content)
                meeting_fra_live_portrait_input_et.setText("")
            }
        }
        // First access to both lazies happens here, so the layout manager and adapter are created
        // against the current activity.
        meeting_fra_live_portrait_control_rv_comment.layoutManager = layoutManager
        meeting_fra_live_portrait_control_rv_comment.adapter = commentAdapter
        meetingViewModel.liveData.comments.observeNonNull(this) {
            commentDiffResultHelper.update(it)
        }
    }

    private fun setupConMikeList() {
        // This list is shared by LiveConAdapter and ConMikeListUpdater; the item click handler
        // indexes it by adapter position, so it must match what the adapter shows.
        val conMikeUsers: MutableList<MeetingUserStatusModel> = mutableListOf()
        val activity = activity!!
        liveConAdapter = LiveConAdapter(activity, conMikeUsers)
        // Adds a transparent spacer of the dz1 dimension after every item, including the last one.
        meeting_fra_live_portrait_control_rv_con.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .sizeResId(R.dimen.v10_spacing_dz1)
                .showLastDivider()
                .colorResId(android.R.color.transparent)
                .build()
        )
        meeting_fra_live_portrait_control_rv_con.adapter = liveConAdapter
        conMikeAdapterHelper = ConMikeListUpdater(liveConAdapter, conMikeUsers)
        // Every emission of the online users is filtered by share state and then applied as a
        // diff.
        meetingViewModel.liveData.onlineUsers.observe(this, Observer {
            updateConMikeList(it)
        })

        meetingViewModel.liveData.volumeMap.observeNonNull(this) {
            conMikeAdapterHelper.updateVolumes(it)
        }
        meetingViewModel.liveData.toastEvent.observe(this, Observer {
            refreshConMikeUsers()
        })

        meetingViewModel.liveData.userStatusMap.observeNonNull(this) {
            conMikeAdapterHelper.updateStats(it)
        }
        meetingViewModel.liveData.debugData.observeNonNull(this) {
            // Turns the per-user stat display in the mic list on or off.
            liveConAdapter.setStatEnabled(it)
        }

        liveConAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.MultiItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val attendeeActionDialogFragment = SingleAttendeeActionDialogFragment
                    .Factory
                    .newInstance(conMikeUsers[position])
                attendeeActionDialogFragment.show(
                    fragmentManager!!,
                    "AttendeeActionDialogFragment"
                )
            }

        })

        // A tap on the mic list, as opposed to a scroll, asks the view model to toggle the
        // controls.
        meeting_fra_live_portrait_control_rv_con.setOnTouchListener(object : TapDetectorListener() {
            override fun onTap(v: View) {
                meetingViewModel.askToggleControls()
            }
        })
    }

    private fun refreshConMikeUsers() {
        // Does nothing until onlineUsers holds a value.
        meetingViewModel.liveData.onlineUsers.value?.let {
            updateConMikeList(it)
        }
    }

    private fun updateConMikeList(list: List<MeetingUserStatusModel>) {
        // Example: users A, B and C with mainUserId B. With no share the list becomes [A, C];
        // while sharing, all three are kept in a new copy.
        val data = if (!MeetingShareState.getInstance().isSharing()) {
            //没有共享，连麦列表剔除主画面用户
            list.filter {
                it.userId != MeetingShareState.getInstance().mainUserId
            }
        } else {
            ArrayList(list)
        }
        // The updater compares the list with the current contents and returns a diff, which is
        // then sent to the adapter.
        conMikeAdapterHelper.updateList(data).dispatchUpdatesTo(liveConAdapter)
    }

    private fun setupBottomFunctions() {
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_control_mcf_guest_more) {
            val moreDialogFragment = MoreDialogFragment.newInstance()
            moreDialogFragment.show(fragmentManager!!, MoreDialogFragment.TAG)
        }

        // The click is set on the button's lyAction child, not on the whole view; like the target
        // button for non-hosts, it calls toggleConnection.
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_control_mcf_guest_apply.lyAction) {
            meetingViewModel.toggleConnection()
        }

        // Both comment layouts, guest and connected, are bound to the same EditText, so both write
        // into the one input box.
        meeting_fra_live_portrait_control_guest_cl.bindViewModel(
            meetingViewModel,
            this,
            meeting_fra_live_portrait_input_et
        )
    }

    private fun setupFunctionButtons() {
        MeetingControlBinder.bindControls(
            meetingViewModel,
            this,
            null,
            meeting_fra_live_portrait_control_mcf_camera,
            meeting_fra_live_portrait_control_mcf_mike,
            meeting_fra_live_portrait_control_mcf_mike.rectProgressView,
            meeting_fra_live_portrait_control_mcf_mike.lyAction
        )
        // Runs once now for the current role and then on each handRaised change; the icon and text
        // depend only on isHost() at that time.
        updateTargetFunctionView()
        meetingViewModel.liveData.handRaised.observe(this, Observer {
            updateTargetFunctionView()
        })
        ViewClickUtils.setOnClick(meeting_fra_live_portrait_control_mcf_target) {
            // Hosts open the attendee screen; everyone else toggles their connection.
            if (meetingViewModel.isHost()) {
                LiveAttendeeActivity.start(activity!!)
            } else {
                meetingViewModel.toggleConnection()
            }
        }

        ViewClickUtils.setOnClick(meeting_fra_live_portrait_control_mcf_more) {
            val moreDialogFragment = MoreDialogFragment.newInstance()
            moreDialogFragment.show(fragmentManager!!, MoreDialogFragment.TAG)
        }
        meeting_fra_live_portrait_control_connected_cl.bindViewModel(
            meetingViewModel,
            this,
            meeting_fra_live_portrait_input_et
        )
        meetingViewModel.liveData.applyVisibleData.observe(this, object : ThreadMutableLiveData.EntityObserver<Boolean>() {
            override fun onNonNullChanged(visible: Boolean) {
                // INVISIBLE rather than GONE, so hiding the point does not shift the button's
                // layout.
                meeting_fra_live_portrait_control_mcf_target.pointView.visibility =
                    if (visible) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    private fun updateTargetFunctionView() {
        // Hosts get the attendee icon and text; everyone else gets the apply-off icon with the
        // disconnect text.
        if (meetingViewModel.isHost()) {
            meeting_fra_live_portrait_control_mcf_target.setImageResource(R.drawable.meeting_bottom_attendee)
            meeting_fra_live_portrait_control_mcf_target.setText(R.string.meeting_function_attendee)
        } else {
            meeting_fra_live_portrait_control_mcf_target.setImageResource(R.drawable.meeting_bottom_apply_off)
            meeting_fra_live_portrait_control_mcf_target.setText(R.string.meeting_live_disconnect)
        }
    }
}
