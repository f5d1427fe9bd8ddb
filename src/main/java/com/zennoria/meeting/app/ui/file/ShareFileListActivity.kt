/*
 * Shows the meeting's shared files in a list and sends the user's actions on them to
 * ShareFileListViewModel, most of them through confirmation dialogs. initView sets up the
 * RecyclerView, subscribes to the view model's live data and then asks it to load files. Each
 * incoming list goes through FileDiffResultHelper, whose consumer refills fileList and dispatches
 * the computed diff to the adapter. fileList is shared by reference with the adapter and read by
 * the item click handler, so it changes only inside onDiffResult. Each dialog's right button calls
 * one view model action with the model the dialog was shown for.
 */
package com.zennoria.meeting.app.ui.file

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.ui.dialog.MeetingDialogFragment.Builder
import com.galvonex.ui.dialog.MeetingDialogFragment.ProcessType
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import io.reactivex.functions.Consumer

class ShareFileListActivity : ChildMeetingActivity<ShareFileListViewModel>() {

    companion object {
        /**
         * Starts the screen with no extras, so all of its data comes from the view model.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShareFileListActivity::class.java))
        }
    }

    /**
     * The adapter holds this exact list object and item positions index into it, so it is refilled
     * only in onDiffResult, just before the diff is dispatched.
     */
    private val fileList = mutableListOf<ShareFileCtoModel>()

    /**
     * Lazy, so the consumer is attached once on first use; onDestroy releases this same instance.
     */
    private val fileDiffResultHelper by lazy { FileDiffResultHelper().apply { consumer = Consumer { onDiffResult(it) } } }

    /**
     * Clears and refills the list instead of reassigning it, because the adapter keeps the
     * original reference. The dispatch must come after the refill so the notified positions match
     * the new contents. An empty result shows the empty-state group and hides the list with
     * INVISIBLE, which keeps its layout space.
     */
    private fun onDiffResult(result: FileDiffResultHelper.Entity) {
        fileList.clear()
        fileList.addAll(result.shareFileCtoModels)
        result.diffResult.dispatchUpdatesTo(shareFileListAdapter)
        if (fileList.isEmpty()) {
            findViewById<Group>(R.id.meeting_vs_file_list_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).visibility = View.INVISIBLE
        } else {
            findViewById<Group>(R.id.meeting_vs_file_list_empty).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).visibility = View.VISIBLE
        }
    }

    /**
     * Created on first access in initView and given fileList itself, so list changes made in
     * onDiffResult are what the adapter binds.
     */
    private val shareFileListAdapter by lazy {
        ShareFileListAdapter(this, fileList)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).layoutManager =
            LinearLayoutManager(this)
        // The divider is inset by meeting_dp_68 on the left and meeting_dp_0 on the right, and
        // showLastDivider also draws one under the final row.
        findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                    .colorResId(R.color.meeting_normal_item_divider)
                    .sizeResId(R.dimen.meeting_dp_divider)
                    .marginResId(R.dimen.meeting_dp_68, R.dimen.meeting_dp_0)
                    .showLastDivider()
                    .build()
            )
        findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).adapter = shareFileListAdapter
        // Each observer uses this activity as its lifecycle owner, so delivery follows the
        // activity's lifecycle.
        viewModel.fileListLiveData.observe(this, { updateList(it) })
        viewModel.refreshLiveData.observe(this, { refreshItems(it) })
        viewModel.deleteConfirmLiveData.observe(
            this,
            { shareFileCtoModel ->
                showDeleteDialog(shareFileCtoModel)
            })
        viewModel.stopShareLiveData.observe(
            this,
            { pair ->
                showConfirmDialog(pair)
            })
        viewModel.shareConfirmLiveData.observe(
            this,
            { shareFileCtoModel ->
                showSwitchDialog(shareFileCtoModel)
            })
        // The error text is shown in a single-button dialog that only informs and triggers no view
        // model action.
        viewModel.toastLiveData2.observe(
            this,
            {
                Builder()
                    .setTitle(R.string.meeting_dialog_share_file_error)
                    .setTip(it)
                    .setSure(R.string.meeting_dialog_i_known)
                    .setProcessType(ProcessType.SINGLE)
                    .create()
                    .show(supportFragmentManager, MeetingDialogFragment.TAG)
            })
        viewModel.waitHostLiveData.observe(
            this,
            { shareFileCtoModel ->
                showApplyDialog(shareFileCtoModel)
            })
        // The upload button hands the activity to selectFile, and activity results come back
        // through onActivityResult below.
        ViewClickUtils.setOnClickCallback(findViewById<RoundTextView>(R.id.meeting_vs_file_list_upload)) {
            viewModel.selectFile(this)
        }
        // The per-item callback opens the more-actions bottom sheet for the tapped model.
        shareFileListAdapter.listener = object : FileCallback {
            override fun onFileSelected(model: ShareFileCtoModel) {
                FileMoreBottomDialog.newInstance(model)
                    .show(supportFragmentManager, "FileMoreBottomDialog")
            }
        }
        shareFileListAdapter.setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position is used directly as an index into fileList, which holds only while
                // fileList and the adapter stay in step through onDiffResult.
                viewModel.onShareClicked(fileList[position])
            }
        })
        // Runs last so every observer is registered before any data arrives.
        viewModel.loadShareFiles()
    }

    // The helper computes the diff and reports it back through onDiffResult
    private fun updateList(list: List<ShareFileCtoModel>) {
        fileDiffResultHelper.update(list)
    }

    /**
     * Notifies every row with the sharing payload so the adapter can rebind only the sharing
     * state; with 3 files, positions 0 to 2 are notified. An empty list sends no notification.
     */
    private fun refreshItems(refresh: Boolean) {
        val count = fileList.size
        if (count > 0) {
            shareFileListAdapter.notifyItemRangeChanged(
                0,
                count,
                ShareFileListAdapter.createSharingPayload()
            )
        }
    }

    /**
     * Confirming asks the view model to delete the given file.
     */
    private fun showDeleteDialog(shareFileCtoModel: ShareFileCtoModel) {
        Builder()
            .setTitle(R.string.meeting_file_delete_dialog_title)
            .setTip(R.string.meeting_file_delete_dialog_tip)
            .setOnRightClickListener(object : Builder.OnRightClickListener {
                override fun onClick2(fragment: MeetingDialogFragment?) {
                    viewModel.deleteFile(shareFileCtoModel)
                }
            })
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * The dialog title is the pair's second value, and confirming asks the view model to stop
     * sharing pair.first.
     */
    private fun showConfirmDialog(pair: Pair<ShareFileCtoModel, String>) {
        Builder()
            .setTitle(pair.second)
            .setOnRightClickListener(object : Builder.OnRightClickListener {
                override fun onClick2(fragment: MeetingDialogFragment?) {
                    viewModel.stopShareIfCurrent(pair.first)
                }
            })
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }


    /**
     * Confirming starts sharing the given file, and the left button gets a switch-specific label.
     */
    private fun showSwitchDialog(shareFileCtoModel: ShareFileCtoModel) {
        Builder()
            .setTitle(R.string.meeting_file_switch_dialog_title)
            .setTip(R.string.meeting_file_switch_dialog_tip)
            .setOnRightClickListener(object : Builder.OnRightClickListener {
                override fun onClick2(fragment: MeetingDialogFragment?) {
                    viewModel.shareFile(shareFileCtoModel)
                }
            })
            .setLeft(R.string.meeting_file_switch_dialog_left)
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * The title and message are both chosen by whether the meeting is a live meeting, and
     * confirming calls startShareOnDevice for the given file.
     */
    private fun showApplyDialog(shareFileCtoModel: ShareFileCtoModel) {
        Builder()
            .setTitle(
                if (viewModel.meetingCtoModel.isLiveMeeting) {
                    R.string.meeting_dialog_apply_title_live
                } else {
                    R.string.meeting_dialog_apply_title
                }
            )
            .setTip(
                if (viewModel.meetingCtoModel.isLiveMeeting) {
                    R.string.meeting_dialog_apply_msg_live
                } else {
                    R.string.meeting_dialog_apply_msg
                }
            )
            .setRight(R.string.meeting_dialog_apply_right)
            .setOnRightClickListener(object : Builder.OnRightClickListener {
                override fun onClick2(fragment: MeetingDialogFragment?) {
                    viewModel.startShareOnDevice(shareFileCtoModel)
                }
            })
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the helper is lazy, this call creates it if the screen never used it.
        fileDiffResultHelper.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards each result to the view model unchanged after the superclass has handled it.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Supplies the content layout id to ChildMeetingActivity.
     */
    override fun getStubLayoutId() = R.layout.meeting_act_vs_file_list

    override fun getTitleText() = R.string.meeting_file_title

    override fun getViewModelClass(): Class<ShareFileListViewModel> =
        ShareFileListViewModel::class.java

    override fun getNavigationBarColor() = R.color.meeting_dialog_content_bg

}
