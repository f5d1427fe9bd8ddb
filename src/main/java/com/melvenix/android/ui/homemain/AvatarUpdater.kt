/*
 * Reloads an avatar view with the current user's photo URL whenever an Otto bus delivers an
 * AvatarChangeEvent. The view is passed directly or taken from a title bar's title icon, and it
 * updates only while this object is registered on the bus.
 */
package com.melvenix.android.ui.homemain

import android.app.Activity
import android.widget.ImageView
import com.squareup.otto.Subscribe
import com.melvenix.android.image.ImageLoader
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent
import com.alnedex.im.R
import com.galvonex.common.AppContext
import com.galvonex.ui.titlebar.CommonTitleBar

class AvatarUpdater(private val activity: Activity?, ivAvatar: ImageView) {
    private val avatarView = ivAvatar

    constructor(activity: Activity?, commonTitleBar: CommonTitleBar) : this(activity, commonTitleBar.titleIcon)

    @Subscribe
    fun onEvent(event: AvatarChangeEvent) {
        val url = ImageLoader.appendSpecParam(Me.get().photoUrl, 180)
        // Falls back to the application context when no activity was given, and shows
        // common_img_people as the placeholder.
        ImageLoader.loadImageCenterOptional(
            activity ?: AppContext.getApplication(),
            url,
            avatarView,
            R.drawable.common_img_people,
            false
        )
    }
}
