/*
 * Base bottom sheet that applies the meeting dialog style in onCreate and fetches the
 * MeetingViewModel for the host activity once the view exists.
 */
package com.zennoria.meeting.app.ui.main

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel

open class MeetingBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected lateinit var meetingViewModel: MeetingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.MeetingBottomSheetDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // meetingViewModel is lateinit and set only here, so subclasses must not read it before
        // onViewCreated.
        meetingViewModel = MeetingViewModel.getInstance(activity)
    }

}
