/*
 * Screen for the room's mute settings: a mute-all switch and a list of individually muted users,
 * each with an unmute button. Taps go to MuteUserViewModel, and three live values come back: the
 * full muted list, the id of one user just unmuted, and the mute-all flag. initView registers all
 * observers before calling loadMutedUsers, so the first reply has a receiver.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout

class MuteUserActivity : ChildMeetingActivity<MuteUserViewModel>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MuteUserActivity::class.java))
        }
    }

    /**
     * Passed to BannedAdapter and changed only in place, each time followed by a notify call on
     * the adapter.
     */
    val mutedUsers = mutableListOf<MeetingUserStatusModel>()

    override fun getStubLayoutId() = R.layout.meeting_dialog_vs_ban

    override fun getTitleText() = R.string.meeting_live_set_ban

    override fun initView() {
        val itemMute: MeetingItemLayout = findViewById(R.id.meeting_dialog_vs_ban_mute)
        ViewClickUtils.setOnClick(itemMute, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                // The switch is not flipped here; it follows muteAllLiveData once the server
                // accepts the change.
                viewModel.toggleMuteAll()
            }
        })
        val adapter = BannedAdapter(this, mutedUsers, object : BannedAdapter.OnUnmuteListener {
            override fun onUnmute(meetingUserStatusModel: MeetingUserStatusModel) {
                // The row stays visible until unmuteUserIdLiveData reports this id after a
                // successful request.
                viewModel.setUserMuted(meetingUserStatusModel.userId, false)
            }
        })
        val rvMutedUsers: RecyclerView = findViewById(R.id.meeting_dialog_vs_ban_rv)
        rvMutedUsers.adapter = adapter

        viewModel.mutedUsersLiveData.observeNonNull(this,
            object : ThreadMutableLiveData.ChangeListener<List<MeetingUserStatusModel>> {
                override fun onChanged(newValue: List<MeetingUserStatusModel>) {
                    // A full reload replaces the contents and redraws everything, then updates the
                    // muted-section visibility.
                    mutedUsers.clear()
                    mutedUsers.addAll(newValue)
                    adapter.notifyDataSetChanged()
                    refreshMutedLayout()
                }
            })

        viewModel.unmuteUserIdLiveData.observeNonNull(this,
            object : ThreadMutableLiveData.ChangeListener<String> {
                override fun onChanged(newValue: String) {
                    // Removes only the first user whose id matches, and return leaves onChanged
                    // right after the removal so iteration does not continue over the changed
                    // list. If no id matches, nothing changes.
                    mutedUsers.forEachIndexed { index, user ->
                        if (user.userId == newValue) {
                            mutedUsers.removeAt(index)
                            adapter.notifyItemRemoved(index)
                            refreshMutedLayout()
                            return
                        }
                    }
                }
            }
        )

        viewModel.muteAllLiveData.observeNonNull(this,
            object : ThreadMutableLiveData.ChangeListener<Boolean> {
                override fun onChanged(newValue: Boolean) {
                    itemMute.setSwitchCheck(newValue)
                }
            })
        viewModel.loadMutedUsers()
    }

    private fun refreshMutedLayout() {
        val layout: MeetingItemLayout = findViewById(R.id.meeting_dialog_vs_ban_muted)
        // When the list is empty, the muted-section layout is hidden with INVISIBLE, so it still
        // keeps its space.
        layout.visibility = if (mutedUsers.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun getViewModelClass() = MuteUserViewModel::class.java
}
