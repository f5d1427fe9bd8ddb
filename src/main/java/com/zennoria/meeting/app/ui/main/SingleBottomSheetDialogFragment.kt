/*
 * Bottom sheet base that only applies the meeting dialog style in onCreate; unlike
 * MeetingBottomSheetDialogFragment, it fetches no MeetingViewModel.
 */
package com.zennoria.meeting.app.ui.main

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zennoria.meeting.app.R

open class SingleBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.MeetingBottomSheetDialogStyle)
    }
}
