/*
 * Shows the details of one Zoom meeting described by a scheme string and lets the user join it or
 * copy its details. start2 puts the scheme into the launch intent. onCreate wires the views to a
 * ZoomInfoViewModel and then hands it that scheme, and the meeting values come back through
 * zoomInfoLiveData. Joining and copying are passed to the same view model, so the screen itself
 * keeps no meeting state.
 */
package com.zennoria.meeting.zoom.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.common.CommonListItem
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.zoom.MeetingZoomResources

class ZoomInfoActivity : SwipeBackActivity() {
    companion object {
        fun start2(activity: Activity, scheme: String) {
            val intent = Intent(activity, ZoomInfoActivity::class.java)
            intent.putExtra("SCHEME", scheme)
            activity.startActivity(intent)
        }
    }

    private val zoomInfoViewModel by lazy {
        ZoomInfoViewModel.get(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MeetingZoomResources.Layout.meeting_zoom_act_info)
        initActionBar(this)
        mTitleBar.setTopTitle(MeetingZoomResources.Strings.zoom_meeting_info)

        // The observer is registered before start is called below, so the number and password
        // taken from the scheme get drawn. Each later value rewrites all four fields, and a null
        // field is passed to its row as it is.
        zoomInfoViewModel.zoomInfoLiveData.observeNonNull(this, ThreadMutableLiveData.ChangeListener {
            val cliNum: CommonListItem = findViewById(MeetingZoomResources.Ids.meeting_zoom_act_info_cli_num)
            cliNum.getSingleHolder().setRightText(it.num)
            val cliPwd: CommonListItem = findViewById(MeetingZoomResources.Ids.meeting_zoom_act_info_cli_pwd)
            cliPwd.getSingleHolder().setRightText(it.pwd)
            val cliHost: CommonListItem = findViewById(MeetingZoomResources.Ids.meeting_zoom_act_info_cli_host)
            cliHost.getSingleHolder().setRightText(it.host)
            val tvLink: TextView = findViewById(MeetingZoomResources.Ids.meeting_zoom_act_info_tv_link)
            tvLink.text = it.link
        })
        ViewClickUtils.setOnClick(findViewById<Button>(MeetingZoomResources.Ids.meeting_zoom_act_info_bt_join), object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                zoomInfoViewModel.join(this@ZoomInfoActivity)
            }
        })
        ViewClickUtils.setOnClick(findViewById<Button>(MeetingZoomResources.Ids.meeting_zoom_act_info_bt_copy), object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                zoomInfoViewModel.copyMeetingInfo()
            }
        })
        // With no SCHEME extra the view model is never started, so the fields stay empty and the
        // join button does nothing.
        intent.getStringExtra("SCHEME")?.let {
            zoomInfoViewModel.start(it)
        }
    }
}
