/*
 * Provides entry points for fetching watermark text and putting a WatermarkDrawable onto views or
 * activities. fetchWatermarkInfo sends the request only when AppAdminChecker reports that a check
 * is due. It hands the response to WaterMarkResultConsumer, which stores the lines that the apply
 * methods read as their default texts. Background watermarks go through setWatermarkBackground.
 * Foreground watermarks use View.foreground on Android M and later, and otherwise a tagged overlay
 * FrameLayout added to the activity's content view.
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.melvenix.android.data.prefs.AppAdminChecker
import com.galvonex.common.util.StringUtils2
import com.dornemex.eas.eclite.model.Me
import com.alnedex.im.R
import com.galvonex.request.GetWaterMarkInfoRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.ui.view.WatermarkDrawable

object WaterMarkUtil {

    @JvmStatic
    fun fetchWatermarkInfo() {
        // Returns without sending any request when no check is due.
        if (!AppAdminChecker.isWatermarkCheckDue()) {
            return
        }
        val request = GetWaterMarkInfoRequest(null)
        NetManager.getInstance().executeRx(request).subscribe(WaterMarkResultConsumer)
    }

    /**
     * Default arguments are evaluated on each call, so they pick up lines stored since the
     * previous call; JvmOverloads gives Java callers overloads that omit trailing arguments.
     */
    @JvmStatic
    @JvmOverloads
    fun applyWatermark(
            context: Context,
            view: View,
            firstText: String = AppAdminChecker.getFirstWatermark(),
            secondText: String = AppAdminChecker.getSecondWatermark(),
            wmTextColor: Int = ContextCompat.getColor(context, R.color.watermark_textcolor),
            bgColor: Int = ContextCompat.getColor(context, R.color.tt_f0f0f0)
    ) {
        setWatermarkBackground(context, view, firstText, secondText, wmTextColor, bgColor)
    }

    @JvmStatic
    fun applyDefaultWatermark(context: Context, view: View) {
        applyWatermark(context, view)
    }

    @JvmStatic
    @JvmOverloads
    fun applyForegroundWatermark(
            activity: Activity,
            view: View,
            firstText: String = AppAdminChecker.getFirstWatermark(),
            secondText: String = AppAdminChecker.getSecondWatermark(),
            wmTextColor: Int = ContextCompat.getColor(activity, R.color.watermark_textcolor),
            bgColor: Int = ContextCompat.getColor(activity, R.color.transparent)
    ) {
        // View.foreground exists only from API 23. Older versions cover the whole activity content
        // instead of just this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = WatermarkDrawable(
                    activity, arrayOf(firstText, secondText),
                    wmTextColor, bgColor
            )
        } else addWatermarkOverlay(activity, firstText, secondText, wmTextColor, bgColor)
    }

    @JvmStatic
    fun applyDefaultWatermark(activity: Activity, view: View?) {
        // The view must be non-null here, because it is asserted with !! before use.
        applyForegroundWatermark(activity, view!!)
    }

    /**
     * Replaces the view's whole background, so any background set earlier is lost.
     */
    @JvmStatic
    fun setWatermarkBackground(
            context: Context, view: View, firstText: String, secondText: String,
            wmTextColor: Int, bgColor: Int
    ) {
        view.background = WatermarkDrawable(
                context, arrayOf(firstText, secondText),
                wmTextColor, bgColor
        )
    }

    @JvmStatic
    fun addWatermarkOverlay(
            activity: Activity, firstText: String, secondText: String,
            wmTextColor: Int, bgColor: Int
    ) {
        val window = activity.window
        val decorView = window.decorView
        // The content container holds the activity's layout, and its topmost child is checked for
        // an overlay added earlier.
        val searchContainerView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val lastView = searchContainerView.getChildAt(searchContainerView.childCount - 1)
        // Reuse the overlay added earlier if it is still the topmost child
        if (WaterMarkUtil::class.java.name == lastView.tag) {
            lastView.background = WatermarkDrawable(
                    activity, arrayOf(firstText, secondText),
                    wmTextColor, bgColor
            )
            return
        }

        val frameLayout = FrameLayout(activity)
        // Later calls use this tag to recognise the overlay, so they replace its drawable instead
        // of stacking another FrameLayout.
        frameLayout.tag = WaterMarkUtil::class.java.name
        frameLayout.background = WatermarkDrawable(
                activity, arrayOf(firstText, secondText),
                wmTextColor, bgColor
        )
        // The overlay is added last, so it draws above the content children already present.
        searchContainerView.addView(frameLayout)
    }

    @JvmStatic
    fun clearWatermark(activity: Activity, view: View) {
        // Empty texts with transparent text and background colors leave nothing visible; below API
        // 23 this still goes through the overlay path.
        val color = ContextCompat.getColor(activity, R.color.transparent)
        applyForegroundWatermark(activity, view, "", "", color, color)
    }

    /**
     * Builds the second watermark line from up to four leading characters of the name plus the
     * last four phone digits, or plus the email's local part when there is no phone. For name
     * abcdefg and phone 5550001234, the result is abcd1234. With an empty name, the full phone or
     * the email's local part is used. With neither phone nor email, the result is empty.
     */
    @JvmStatic
    fun maskUserName(name: String): String {
        val phone = Me.get().defaultPhone
        val email = Me.get().email
        var result = ""
        if (StringUtils2.isEmpty(name)) {
            if (!StringUtils2.isEmpty(phone)) {
                result = phone
            } else if (!StringUtils2.isEmpty(email)) {
                result = maskEmail(email)
            }
        } else {
            val prefix = if (name.length > 4) name.substring(0, 4) else name
            if (!StringUtils2.isEmpty(phone)) {
                result = prefix + phone.substring(phone.length - 4, phone.length)
            } else if (!StringUtils2.isEmpty(email)) {
                result = prefix + maskEmail(email)
            }
        }
        return result
    }

    @JvmStatic
    private fun maskEmail(email: String?): String {
        if (StringUtils2.isEmpty(email)) return ""
        val index = email!!.indexOf('@')
        // Returns the part before '@'; if '@' is missing or is the first character, the whole
        // address is returned.
        return if (index > 0) email.substring(0, index) else email
    }
}
