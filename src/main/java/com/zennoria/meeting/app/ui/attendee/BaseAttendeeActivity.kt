/*
 * Shared attendee screen built on ChildMeetingActivity with AttendeeViewModel. It binds the social
 * and attendee-action view models to the activity and exposes both through provider interfaces
 * that forward to getViewModel(). onCreate posts an attendee-view event with false and onDestroy
 * posts one with true, bracketing the activity's lifetime.
 */
package com.zennoria.meeting.app.ui.attendee

import android.os.Bundle
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionBinder
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster
import com.zennoria.meeting.app.ui.social.SocialEventBinder
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter

abstract class BaseAttendeeActivity : ChildMeetingActivity<AttendeeViewModel>(),
        AttendeeActionViewModel.Provider, SocialViewModelAdapter.SocialViewModelFactory {

    override fun bindViewModels() {
        // Both binders receive objects obtained from the same AttendeeViewModel that create and
        // getAttendeeActionViewModel below forward to.
        SocialEventBinder.bind(this, getViewModel().create())
        AttendeeActionBinder.bindViewModel(this, getViewModel().getAttendeeActionViewModel())
    }

    override fun getViewModelClass(): Class<AttendeeViewModel> {
        return AttendeeViewModel::class.java
    }

    override fun create(): SocialViewModelAdapter {
        return getViewModel().create()
    }

    override fun getAttendeeActionViewModel(): AttendeeActionViewModel {
        return getViewModel().getAttendeeActionViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareEventPoster.postAttendeeView(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        ShareEventPoster.postAttendeeView(true)
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getNavigationBarColor(): Int {
        return R.color.meeting_dialog_content_bg
    }
}
