/*
 * Keeps a map from mini-app id to a soft reference of the Activity showing it, so a later request
 * for the same id can move that Activity's task to the foreground. Callers register when the
 * Activity is shown and unregister when it goes away.
 */
package com.galvonex.web.miniapp

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.lang.ref.SoftReference
import kotlin.LazyThreadSafetyMode

class MiniAppTaskStackManger {
    private val activityRefs: MutableMap<String, SoftReference<Activity>> = mutableMapOf()


    fun registerActivity(appId: String, activity: Activity) {
        activityRefs.put(
            appId,
            SoftReference(activity)
        )
    }

    fun unregisterActivity(appId: String) {
        activityRefs.remove(appId)
    }

    private fun findActivity(appId: String): Activity? {
        if (activityRefs.containsKey(appId) && activityRefs[appId] != null)
            return activityRefs[appId]?.get()
        else return null
    }

    /**
     * 将轻应用activity切换到前台
     */
    fun bringToFront(context: Context, appId: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val activity = findActivity(appId)
        // The soft reference may already be cleared, which gives null. A finishing or destroyed
        // Activity is also skipped, so the caller gets false and can start a fresh one.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            manager.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
            return true
        }

        return false
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MiniAppTaskStackManger() }
    }
}
