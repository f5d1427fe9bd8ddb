/*
 * Lets the user type a meeting number, password and nickname, set two switches and join a Zoom
 * meeting. onCreate turns the switches on and fills the nickname with the current user's name. It
 * then attaches watchers that decide whether submit is enabled. On submit it reads every field at
 * that moment and passes them, with the activity, to EditJoinMeetingViewModel.joinMeeting. A tip
 * link opens OppZoomTipActivity, and the screen closes once joinFinishedLiveData delivers a value.
 */
package com.zennoria.meeting.zoom.join

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.common.CommonListItem
import com.galvonex.utils.ViewClickUtils
import com.galvonex.widget.TextWatcherAdapter
import com.zennoria.meeting.zoom.MeetingZoomResources
import com.zennoria.meeting.zoom.ZoomHelper

class EditJoinMeetingActivity : SwipeBackActivity() {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, EditJoinMeetingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private val editJoinMeetingViewModel by lazy {
        EditJoinMeetingViewModel.get(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MeetingZoomResources.Layout.meeting_zoom_act_edit_join)
        initActionBar(this)
        mTitleBar.setTopTitle(MeetingZoomResources.Strings.zoom_meeting_join_edit_title)

        // Both switches start checked, and their states are read again only at submit time.
        findViewById<CommonListItem>(MeetingZoomResources.Ids.meeting_zoom_edit_join_audio)
                .singleHolder.setSwitchCheck(true)
        findViewById<CommonListItem>(MeetingZoomResources.Ids.meeting_zoom_edit_join_camera)
                .singleHolder.setSwitchCheck(true)
        ViewClickUtils.setOnClick(
                findViewById<Button>(MeetingZoomResources.Ids.meeting_zoom_edit_join_submit),
                object : ViewClickUtils.OnClickCallback {
                    override fun onClick() {
                        // The arguments follow the view model's order, with the audio switch as
                        // isMuteAudio and the camera switch as isMuteVideo. The password is sent
                        // as text, so a blank field gives an empty string rather than null.
                        editJoinMeetingViewModel.joinMeeting(
                                findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_num).text.toString(),
                                findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_pwd).text.toString(),
                                findViewById<CommonListItem>(MeetingZoomResources.Ids.meeting_zoom_edit_join_audio)
                                        .singleHolder.isSwitchChecked,
                                findViewById<CommonListItem>(MeetingZoomResources.Ids.meeting_zoom_edit_join_camera)
                                        .singleHolder.isSwitchChecked,
                                findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_nickname).text.toString(),
                                this@EditJoinMeetingActivity
                        )
                    }
                }
        )
        ViewClickUtils.setOnClick(findViewById<TextView>(MeetingZoomResources.Ids.zoom_meeting_tip), object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                // The tip screen is started without extras.
                val intent = Intent(this@EditJoinMeetingActivity, OppZoomTipActivity::class.java)
                startActivity(intent)
            }
        })

        // This prefill runs before the watchers below are attached, so it does not by itself
        // update the submit button.
        findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_nickname)
                .setText(ZoomHelper.getCurrentUserName())

        // Only the nickname and number fields are watched, so editing the password never changes
        // whether submit is enabled.
        findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_nickname)
                .addTextChangedListener(object : TextWatcherAdapter() {
                    override fun afterTextChanged(s: Editable) {
                        super.afterTextChanged(s)
                        updateSubmitButton()
                    }
                })

        findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_num)
                .addTextChangedListener(object : TextWatcherAdapter() {
                    override fun afterTextChanged(s: Editable) {
                        super.afterTextChanged(s)
                        updateSubmitButton()
                    }
                })

        // Any value delivered on joinFinishedLiveData closes the screen, whatever its Boolean
        // content.
        editJoinMeetingViewModel.joinFinishedLiveData.observeNonNull(this, ThreadMutableLiveData.ChangeListener {
            finish()
        })
    }

    // Submitting needs both a meeting number and a nickname
    private fun updateSubmitButton() {
        // isNotEmpty counts spaces, so a nickname of one space with number 123 enables submit. An
        // empty number disables it whatever the nickname is.
        findViewById<Button>(MeetingZoomResources.Ids.meeting_zoom_edit_join_submit).isEnabled =
                findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_num).text.toString().isNotEmpty()
                        && findViewById<EditText>(MeetingZoomResources.Ids.meeting_zoom_edit_join_nickname).text.toString().isNotEmpty()
    }
}
