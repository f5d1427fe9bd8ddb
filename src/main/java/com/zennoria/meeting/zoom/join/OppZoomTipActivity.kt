package com.zennoria.meeting.zoom.join

import android.os.Bundle
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.zennoria.meeting.app.R

/**
 * Help page opened from the join screen's tip link: tells how to join a meeting by number.
 */
class OppZoomTipActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_zoom_act_tip)
        initActionBar(this)
        mTitleBar.setTopTitle(R.string.zoom_meeting_tip)
        findViewById<TextView>(R.id.meeting_zoom_tip_text).setText(R.string.meeting_zoom_tip_text)
    }
}
