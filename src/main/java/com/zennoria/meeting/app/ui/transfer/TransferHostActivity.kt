/*
 * Lets the user pick one attendee and hand the host role to them after a confirmation dialog. In
 * initView, each page from attendeePageLiveData goes to a TransferDiffFactory, and its consumer
 * applies the diff through LoadMoreAssist to the list adapter. Scrolling for more rows asks the
 * view model for the next page. The confirm button in the title bar stays grey and unclickable
 * until the adapter reports a selection. Tapping it and confirming calls handOverHost or
 * transferHostToUser, chosen by the IS_QUIT flag that start() puts into the launch intent.
 */
package com.zennoria.meeting.app.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.ResourceUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.AppContext
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import io.reactivex.functions.Consumer

/**
 * Description： 转让主持人页面
 */

class TransferHostActivity : ChildMeetingActivity<TransferHostViewModel>() {

    /**
     * Built on the first page submission; its consumer pushes the diff, the row list and the
     * has-more flag into loadMoreAssist, then ends the loading state so another load-more can
     * fire.
     */
    private val transferDiffResultHelper: TransferDiffFactory by lazy {

        TransferDiffFactory().apply {
            consumer = Consumer { entity ->
                loadMoreAssist.applyDiff(entity.diffResult, entity.meetingUserStatusModels, entity.hadMore)
                loadMoreAssist.finishLoading()
            }
        }
    }

    /**
     * Defaults to false when the activity is launched without the extra, which selects
     * transferHostToUser on confirm.
     */
    private val isQuit: Boolean by lazy {
        intent.getBooleanExtra("IS_QUIT", false)
    }

    /**
     * Lazy so findViewById runs only after the stub layout exists; it is first reached in initView
     * or in the diff consumer.
     */
    private val loadMoreAssist: LoadMoreAssist by lazy {
        LoadMoreAssist(findViewById(R.id.meeting_dialog_transfer_twink), transferHostAdapter)
    }

    override fun getStubLayoutId(): Int {
        return R.layout.meeting_dialog_vs_transfer_host
    }

    override fun getViewModelClass(): Class<TransferHostViewModel> {
        return TransferHostViewModel::class.java
    }

    override fun getNavigationBarColor(): Int {
        return R.color.meeting_dialog_content_bg
    }

    /**
     * Starts with an empty list; rows arrive only through the diffs applied by loadMoreAssist.
     */
    private val transferHostAdapter: TransferHostAdapter by lazy {
        TransferHostAdapter(this, arrayListOf())
    }


    override fun getTitleText(): Int {
        return R.string.meeting_transfer_host_title
    }

    override fun initView() {
        val rv = findViewById<RecyclerView>(R.id.meeting_dialog_transfer_rv)
        setRightVisible(View.VISIBLE)
        setRightText(R.string.btn_dialog_ok)
        // Confirm starts grey and unclickable because no attendee is selected yet.
        ContextCompat.getColor(AppContext.getApplication(), R.color.fcu5).also {
            rightTextView.setTextColor(it)
        }
        rightTextView.isClickable = false

        // Keeps the confirm button in step with the selection: fcu6 and clickable when a row is
        // selected, fcu5 and inert otherwise.
        transferHostAdapter.setSelectListener(object : TransferHostAdapter.SelectListener {
            override fun onSelectChanged(hasSelected: Boolean) {
                rightTextView.setTextColor(ContextCompat.getColor(AppContext.getApplication(),if (hasSelected) R.color.fcu6 else R.color.fcu5))
                rightTextView.isClickable = hasSelected
            }
        })

        HorizontalDividerItemDecoration.Builder(this)
            .marginResId(R.dimen.meeting_dp_54, R.dimen.meeting_dp_0)
            .colorResId(R.color.fcu3)
            .sizeResId(R.dimen.meeting_dp_divider).build()
            .also {
                rv.addItemDecoration(it)
            }

        rv.adapter = transferHostAdapter

        // Pages are not bound directly; each goes to the diff factory, whose consumer updates the
        // list.
        viewModel.attendeePageLiveData.observeNonNull(
            this,
            ThreadMutableLiveData.ChangeListener<AttendeePageData> { transferDiffResultHelper.submitPageData(it) })

        ViewClickUtils.setOnClickCallback(rightTextView, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                // -1 means nothing is selected, so the click does nothing.
                val selectedPosition = transferHostAdapter.getSelectedPosition()
                if (selectedPosition != -1) {
                    // The selected user is captured now, so the dialog acts on this user even if
                    // the list changes while it is shown.
                    transferHostAdapter.datas[selectedPosition].let { selectedUser ->
                        MeetingDialogFragment.Builder()
                            .setTitle(ResourceUtils.getString(R.string.meeting_dialog_transfer_title))
                            .setTip(
                                ResourceUtils.getFormattedString(
                                    R.string.meeting_dialog_transfer_msg,
                                    viewModel.meetingCtoModel.meetingName
                                )
                            )
                            .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                                override fun onClick2(fragment: MeetingDialogFragment) {
                                    // When quitting, only the user id is sent; otherwise both the
                                    // id and the display name go to the view model.
                                    if (isQuit) {
                                        viewModel.handOverHost(selectedUser.userId)
                                    } else {
                                        viewModel.transferHostToUser(selectedUser.userId,selectedUser.personName)
                                    }
                                }
                            })
                            .create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                    }
                }
            }
        })

        // Registered before the first load so later pages can be requested as soon as rows are
        // shown.
        loadMoreAssist.setLoadMoreListener(object : LoadMoreAssist.OnLoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadMoreUsers()
            }
        })
        // Runs last in initView, after the observer and listeners exist, so the first page is not
        // missed.
        viewModel.loadUserStatusLists()
    }

    override fun onDestroy() {
        super.onDestroy()
        transferDiffResultHelper.release()
    }

    companion object {
        /**
         * The isQuit value is stored under the same IS_QUIT key that the lazy isQuit reads.
         */
        fun start(activity: Activity, isQuit: Boolean) {
            val intent = Intent(activity, TransferHostActivity::class.java)
            intent.putExtra("IS_QUIT", isQuit)
            activity.startActivity(intent)
        }
    }
}
