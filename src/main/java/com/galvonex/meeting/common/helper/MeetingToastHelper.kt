/*
 * Shows a short toast anchored to the bottom of the screen, with the message placed in a custom
 * inflated layout that each helper builds once. The toast, its root view and its text view are
 * lazy and linked. The first showToast call reads tvMsgView, which inflates the layout, and then
 * reads toast, which wraps that same view. Any exception raised while showing is caught and logged
 * rather than passed to the caller.
 */
package com.galvonex.meeting.common.helper

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.flyco.roundview.RoundTextView
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.R

class MeetingToastHelper(private val activity: Activity, private val marginBottom: Int = R.dimen.meeting_common_toast_margin_bottom) {

    private val tag = MeetingToastHelper::class.java.simpleName
    private val toast: Toast by lazy {
        Toast.makeText(activity.applicationContext, "", Toast.LENGTH_SHORT).apply {
            view = toastView
            // marginBottom is a dimension resource id, not pixels; getDimension resolves it to
            // pixels and the fraction is dropped by toInt.
            setGravity(
                Gravity.BOTTOM,
                0,
                activity.resources.getDimension(marginBottom).toInt()
            )
        }
    }
    private val toastView: View by lazy { (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).run { inflate(R.layout.meeting_toast, null) } }
    private val tvMsgView: RoundTextView by lazy { toastView.findViewById(R.id.meeting_toast_tv) }

    fun showToast(msg: String) {

        try {
            tvMsgView.text = msg
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
            Logger2.debug(tag, "showToast : $msg" )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.debug(tag, "showToast : ${e.message}" )
        }

    }


}
