/*
 * Tracks fold status for attached activities and passes changes to registered listeners on the
 * main thread. attachActivity creates the shared ResponsiveUIConfig on the first attach and counts
 * attached activities. A lifecycle observer starts watching its uiStatus on create and stops on
 * destroy. Each status change goes through notifyConfigChanged, which keeps only the latest config
 * and posts one delayed runnable, so a burst of changes within 100 ms reaches listeners as a
 * single onUIConfigChanged call. When the last attached activity is destroyed, recycle drops the
 * config, the listeners, pending callbacks and queued changes.
 */
package com.melvenix.android.fold

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.ArraySet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Observer
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.melvenix.android.ui.DisplayHelper
import com.galvonex.log.Logger2

/**
 * 折叠屏幕配置
 * */
object UIConfigMonitor {

    data class ScreenFoldConfig(
        val foldStatus: UIConfig.Status
    )

    interface OnUIConfigChangeListener {
        fun onUIConfigChanged(configs: Collection<ScreenFoldConfig>)
        fun onUIRotationChanged()
    }

    //折叠屏幕
    private const val TAG = "im-fold"

    /**
     * Null until the first attachActivity and again after recycle; monitorResponsiveUIConfig and
     * onActivityConfigChanged do nothing while it is null.
     */
    private var mResponsiveUIConfig: ResponsiveUIConfig? = null
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    private var mNotifyChangeRunnable: Runnable? = null
    private const val SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode"
    private const val SYSTEM_FOLDING_MODE_CLOSE = 0
    private const val SYSTEM_FOLDING_MODE_OPEN = 1
    /**
     * Incremented by each attachActivity and decremented on each ON_DESTROY; reaching zero
     * triggers recycle.
     */
    private var mAttachActivityCount: Int = 0
    private var mChangeListenerSet: ArraySet<OnUIConfigChangeListener>? = null
    private const val DELAY_NOTIFY_TIME = 100L
    /**
     * Keyed by the config's class, so only the newest ScreenFoldConfig waits for delivery; it is
     * locked on itself because notifyConfigChanged writes it and the posted runnable reads and
     * clears it.
     */
    private val mChangeConfigMap = hashMapOf<Class<ScreenFoldConfig>, ScreenFoldConfig>()

    fun monitorResponsiveUIConfig(activity: FragmentActivity, activeObserver: Boolean = true) {
        mResponsiveUIConfig?.let {
            if (activeObserver) {
                // The observer is bound to the activity's lifecycle, so delivery stops once the
                // activity is destroyed; each call adds another observer.
                it.uiStatus.observe(activity, object : Observer<UIConfig.Status> {
                    override fun onChanged(status: UIConfig.Status) {
                        Logger2.debug(TAG, "uiConfig observe: $status")
                        notifyConfigChanged(ScreenFoldConfig(status))
                    }
                })
            } else {
                it.uiStatus.removeObservers(activity)
            }
        }
    }

    private fun notifyConfigChanged(config: ScreenFoldConfig) {
        Logger2.debug(TAG, "notifyConfigChanged, $config")
        synchronized(mChangeConfigMap) {
            mChangeConfigMap[config.javaClass] = config
        }
        // The runnable is created once and reused, so removeCallbacks below can find the earlier
        // post.
        if (mNotifyChangeRunnable == null) {
            mNotifyChangeRunnable = Runnable {
                synchronized(mChangeConfigMap) {
                    Logger2.debug(TAG, "notifyConfigChanged, start notify, configSize=${mChangeConfigMap.size}")
                    if (mChangeConfigMap.isNotEmpty()) {
                        // values is a live view of the map, so it is empty after the clear below;
                        // listeners must read it during the callback.
                        val configList = mChangeConfigMap.values
                        mChangeListenerSet?.forEach {
                            it.onUIConfigChanged(configList)
                        }
                        mChangeConfigMap.clear()
                    }
                }
            }
        }
        val runnable = mNotifyChangeRunnable!!
        // Removing before reposting restarts the delay: statuses at 0 ms and 60 ms give one
        // delivery at about 160 ms that carries only the second.
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, DELAY_NOTIFY_TIME)
    }

    fun attachActivity(activity: FragmentActivity) {
        val activityName = activity.componentName
        Logger2.debug(TAG, "attach ${activityName.shortClassName}")
        try {
            // The first attach creates the shared config; later attaches only push the new
            // activity's configuration into it.
            if (mResponsiveUIConfig == null) {
                mResponsiveUIConfig = ResponsiveUIConfig.getDefault(activity)
            } else {
                onActivityConfigChanged(activity.resources.configuration)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
        }
        // Counted even when getDefault throws, so the count stays balanced with the decrement in
        // onDestroy.
        mAttachActivityCount++
        activity.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                monitorResponsiveUIConfig(activity)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                monitorResponsiveUIConfig(activity, false)
                (activity as? OnUIConfigChangeListener)?.let {
                    removeOnUIConfigChangeListener(it)
                    val activityName = activity.componentName
                    Logger2.debug(TAG, "remove ${activityName.shortClassName}")
                }
                mAttachActivityCount--
                Logger2.debug(TAG, "attachActivity, attachCount=$mAttachActivityCount")
                if (mAttachActivityCount == 0) {
                    recycle()
                }
            }
        })
    }

    fun addOnUIConfigChangeListener(listener: OnUIConfigChangeListener) {
        // The set is created lazily and again after recycle; ArraySet ignores a listener that is
        // already present.
        if (mChangeListenerSet == null) {
            mChangeListenerSet = ArraySet()
        }
        mChangeListenerSet!!.add(listener)
    }

    fun onActivityConfigChanged(newConfig: Configuration) {
        Logger2.debug(TAG, "onActivityConfigChanged")
        mResponsiveUIConfig?.onActivityConfigChanged(newConfig)
    }

    fun onActivityRotationObserver(context: Context?) {
        Logger2.debug(TAG, "屏幕旋转改变，重新设置")
        val set = mChangeListenerSet
        // Rotation reaches every listener at once, without the delay that fold status passes
        // through.
        if (set?.isNotEmpty() == true) {
            set.forEach {
                it.onUIRotationChanged()
            }
        }
    }

    fun removeOnUIConfigChangeListener(listener: OnUIConfigChangeListener) {
        mChangeListenerSet?.remove(listener)
    }

    fun updateUIOrientation(activity: Activity) {
        // Any status other than UNFOLD, including no config or no value yet, gives portrait.
        val isUnfold = mResponsiveUIConfig?.uiStatus?.value == UIConfig.Status.UNFOLD
        Logger2.debug(TAG, "updateUIOrientation uiStatus=${mResponsiveUIConfig?.uiStatus}, activity=${activity.componentName.shortClassName}")
        Logger2.debug(TAG, "updateUIOrientation isUnfold=${isUnfold}, activity=${activity.componentName.shortClassName}")
        DisplayHelper.setFoldScreenOrientation(
            activity,
            if (isUnfold) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
    }

    /**
     * A missing setting reads as closed because SYSTEM_FOLDING_MODE_CLOSE is the default; only the
     * value 1 counts as open.
     */
    fun isFoldingModeOpen(context: Context?): Boolean {
        val openValue = Settings.Global.getInt(
            context?.contentResolver,
            SYSTEM_FOLDING_MODE_KEYS,
            SYSTEM_FOLDING_MODE_CLOSE
        )
        return openValue == SYSTEM_FOLDING_MODE_OPEN
    }

    /**
     * True only when the folding setting reads open and the current configuration orientation is
     * portrait.
     */
    fun isUnfoldAndPortrait(context: Context?): Boolean {
        val openValue = Settings.Global.getInt(
            context?.contentResolver, SYSTEM_FOLDING_MODE_KEYS, SYSTEM_FOLDING_MODE_CLOSE
        ) == SYSTEM_FOLDING_MODE_OPEN
        val orientation = context?.resources?.configuration?.orientation
        return openValue && orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * After this runs, the next attachActivity builds a new config, and listeners must be added
     * again.
     */
    fun recycle() {
        mResponsiveUIConfig = null
        mChangeListenerSet?.clear()
        mChangeListenerSet = null
        mHandler.removeCallbacksAndMessages(null)
        mChangeConfigMap.clear()
    }
}
