/*
 * Connects an activity to three live data streams of a SocialViewModelAdapter and turns each
 * non-null value into a UI action. A ShareGroupCtoModel starts a link share, an InviteDialogType
 * opens a live-share or invite dialog, and a RelateGroupResult opens one of two relate-result
 * dialogs. Each observer keeps the activity so it can reach its supportFragmentManager or hand it
 * to the share provider.
 */
package com.zennoria.meeting.app.ui.social

import androidx.fragment.app.FragmentActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.callstate.FeedbackHelper
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.ShareGroupCtoModel

/**
 * 圈子绑定器
 */
internal object SocialEventBinder {

    /**
     * Each call creates three new observer instances and registers them with the activity as the
     * owner, one for each stream.
     */
    fun bind(fragmentActivity: FragmentActivity, socialViewModelAdapter: SocialViewModelAdapter) {
        socialViewModelAdapter.relateResultLiveData.observeNonNull(fragmentActivity, RelateResultObserver(fragmentActivity))
        socialViewModelAdapter.inviteDialogTypeLiveData.observeNonNull(fragmentActivity, InviteDialogObserver(fragmentActivity))
        socialViewModelAdapter.shareGroupLiveData.observeNonNull(fragmentActivity, ShareGroupObserver(fragmentActivity))
    }

    private class ShareGroupObserver(private val activity: FragmentActivity) : ThreadMutableLiveData.ChangeListener<ShareGroupCtoModel> {
        override fun onChanged(value: ShareGroupCtoModel) {
            shareToGroup(value)
        }

        private fun shareToGroup(it: ShareGroupCtoModel) {
            // The model's title fills both the first and third text arguments, and the last
            // argument is always 1.
            FeedbackHelper.getInstance().shareProvider
                .shareLink(activity, it.title, it.appName, it.title, it.content, it.cloudHubUrl, it.icon, 1)
        }
    }

    private class InviteDialogObserver(private val activity: FragmentActivity) : ThreadMutableLiveData.ChangeListener<SocialViewModelAdapter.InviteDialogType> {
        override fun onChanged(value: SocialViewModelAdapter.InviteDialogType) {
            showInviteDialog(value)
        }

        private fun showInviteDialog(it: SocialViewModelAdapter.InviteDialogType) {
            // LIVE opens the live share dialog; every other type opens the invite dialog, whose
            // flag is true only for NO_LIVE_ONLINE.
            if (it == SocialViewModelAdapter.InviteDialogType.LIVE) {
                //直播 分享弹框
                SingleLiveShareDialogFragment.newInstance()
                    .show(activity.supportFragmentManager, "SingleLiveShareDialogFragment")
            } else {
                //邀请弹框
                SingleInviteDialogFragment.newInstance(it == SocialViewModelAdapter.InviteDialogType.NO_LIVE_ONLINE)
                    .show(activity.supportFragmentManager, "SingleInviteDialogFragment")
            }
        }
    }

    private class RelateResultObserver(private val activity: FragmentActivity) : ThreadMutableLiveData.ChangeListener<RelateGroupResult> {
        override fun onChanged(value: RelateGroupResult) {
            showRelateResult(value)
        }

        private fun showRelateResult(it: RelateGroupResult) {
            // A success count of zero shows the generic single-button relate dialog; any other
            // count, such as 3 of 5 linked, opens the detail dialog with the full result.
            if (it.relateSuccessCount == 0) {
                //全部关联失败
                MeetingDialogFragment.Builder()
                    .setTitle(R.string.meeting_dialog_relate_title)
                    .setTip(R.string.meeting_dialog_relate_msg)
                    .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                    .create()
                    .show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
            } else {
                //关联群组结果对话框
                RelateGroupErrorDialogFragment.newInstance(it)
                    .show(activity.supportFragmentManager, "LinkGroupErrorDialogFragment")
            }
        }
    }
}
