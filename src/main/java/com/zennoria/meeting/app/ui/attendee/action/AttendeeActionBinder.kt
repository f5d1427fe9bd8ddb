/*
 * Wires the view model's two live data streams to dialog observers scoped to the activity. A new
 * title opens the stop-share confirmation, and a new user status opens the disconnect
 * confirmation.
 */
package com.zennoria.meeting.app.ui.attendee.action

import androidx.fragment.app.FragmentActivity

object AttendeeActionBinder {

    fun bindViewModel(
            fragmentActivity: FragmentActivity,
            attendeeActionViewModelAdapter: AttendeeActionViewModel
    ) {
        attendeeActionViewModelAdapter.getDialogTitleLiveData().observeWithReset(
                fragmentActivity,
                ConfirmDialogObserver(attendeeActionViewModelAdapter, fragmentActivity)
        )
        attendeeActionViewModelAdapter.getUserStatusLiveData().observeWithReset(
                fragmentActivity,
                DisconnectDialogObserver(attendeeActionViewModelAdapter, fragmentActivity)
        )
    }
}
