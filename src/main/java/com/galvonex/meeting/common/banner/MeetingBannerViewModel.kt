/*
 * Decides when the meeting banner is refreshed through the MeetingBannerRefresher singleton. start
 * refreshes at once; later refreshes come only from events that set a pending flag, either the app
 * coming to the foreground or the network coming back. checkAndRefreshBanner carries out a pending
 * refresh once the screen is resumed, not hidden and online. The hosting fragment is expected to
 * forward onResume, onPause and onHiddenChanged. The foreground callback and the connectivity
 * receiver are registered when the model is created and released in onCleared.
 */
package com.galvonex.meeting.common.banner

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.galvonex.common.util.ConnectivityUtils
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.helper.MeetingBannerRefresher
import com.galvonex.utils.AppForegroundMonitor

class MeetingBannerViewModel(application: Application) : AndroidViewModel(application) {

    private val onForeOrBackgroundListener = object : AppForegroundMonitor.AppStateCallback {

        override fun onApplicationForeBackground(activity: Activity) {
            needsRefresh = true
            checkAndRefreshBanner()
        }

        override fun onApplicationBackground(activity: Activity) {

        }
    }

    private val networkReceiver = NetworkReceiver()
    private var isHidden = false
    private var visible = true
    private var needsRefresh = false

    init {
        AppForegroundMonitor.getInstance().addStateCallback(onForeOrBackgroundListener)
        try {
            // A failed registration is only printed, so networkAvailable then keeps the
            // connectivity state read when the receiver was constructed.
            application.registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()
        AppForegroundMonitor.getInstance().removeStateCallback(onForeOrBackgroundListener)
        try {
            getApplication<Application>().unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun start() {
        Logger2.d("MeetingBannerViewModel", "start : ")
        MeetingBannerRefresher.getInstance().refresh()
    }

    fun onHiddenChanged(isHidden: Boolean) {
        Logger2.d("MeetingBannerViewModel", "onHiddenChanged : $isHidden")
        this.isHidden = isHidden
        checkAndRefreshBanner()
    }

    fun onResume() {
        Logger2.d("MeetingBannerViewModel", "onResume : ")
        visible = true
        checkAndRefreshBanner()
    }

    fun onPause() {
        visible = false
        Logger2.d("MeetingBannerViewModel", "onPause : ")
    }

    private fun checkAndRefreshBanner() {
        // A pending refresh survives until every condition holds: if the app comes to the
        // foreground while paused, needsRefresh stays true and the next onResume performs the
        // refresh.
        if (!needsRefresh || !visible || isHidden) {
            return
        }
        if (!networkReceiver.isNetworkAvailable()) {
            return
        }
        // The flag is cleared before refreshing, so repeated triggers such as onResume followed by
        // onHiddenChanged(false) refresh only once per event.
        needsRefresh = false
        Logger2.d("MeetingBannerViewModel", "checkAndRefreshBanner : ")
        MeetingBannerRefresher.getInstance().refresh()
    }

    private inner class NetworkReceiver : BroadcastReceiver() {

        private var networkAvailable = ConnectivityUtils.isConnected()

        override fun onReceive(context: Context, intent: Intent) {
            val noAvailable = ConnectivityUtils.isConnected()
            Logger2.d("MeetingBannerViewModel", "onReceive: $noAvailable")
            // Only a change from offline to online schedules a refresh. networkAvailable is set
            // first because checkAndRefreshBanner reads it through isNetworkAvailable.
            if (noAvailable && !networkAvailable) {
                Logger2.d("MeetingBannerViewModel", "onReceive : not to available")
                needsRefresh = true
                networkAvailable = true
                checkAndRefreshBanner()
            }
            // Storing the latest state lets a later loss and return of the network trigger a
            // refresh again.
            networkAvailable = noAvailable
        }

        fun isNetworkAvailable(): Boolean {
            return networkAvailable
        }
    }

    companion object {
        fun obtainViewModel(fragment: Fragment): MeetingBannerViewModel {
            return ViewModelProviders
                .of(fragment)
                .get(MeetingBannerViewModel::class.java)
        }
    }


}
