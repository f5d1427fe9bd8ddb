package com.zennoria.meeting.app.ui.child

import android.app.Application
import com.zennoria.meeting.app.ui.main.MainAttendeeListManager
import com.zennoria.meeting.app.ui.main.MeetingShareState

/**
 * Child view model whose screen lists meeting persons: it fills their details through the
 * meeting's shared attendee list manager.
 */
open class ChildMeetingPersonViewModel(application: Application) : ChildMeetingViewModel(application) {

    val personSyncHelper: MainAttendeeListManager = MeetingShareState.getInstance().mainAttendeeListManager
}
