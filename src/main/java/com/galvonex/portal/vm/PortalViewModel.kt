/*
 * Feeds a home-screen portal through three LiveData streams: paged shortcut apps, cloud-work
 * update events, and a header card ("head case") styled by time of day. The app list is first
 * published from the PortalPrefs cache and then replaced by a network response. buildPages
 * re-slices the list whenever the apps, the single-line flag or the app-setting toggle changes.
 * The header card is fetched per portal, and fetched again on resume or unhide when
 * readyToAskHeadCase is set or the card's time window has passed. Listeners added in init are
 * removed in onCleared, and callers are expected to call start() and to forward onResume and
 * onHiddenChanged.
 */
package com.galvonex.portal.vm

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.squareup.otto.Subscribe
import com.melvenix.android.data.prefs.AccountHelper
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.melvenix.android.util.EventBus
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent
import com.alnedex.im.R
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.log.Logger2
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.galvonex.portal.PortalPrefs
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.js.operation.ConfigPortalOperation
import com.galvonex.portal.request.HeadCaseRequest
import com.galvonex.portal.request.HomeAppListModel
import com.galvonex.utils.AppForegroundMonitor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class PortalViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "PortalViewModel"

        /**
         * The view model is scoped to the fragment, so repeated calls from the same fragment
         * return one instance, and the registrations in init run once for that scope.
         */
        fun from(fragment: Fragment): PortalViewModel {
            return ViewModelProviders.of(fragment).get(PortalViewModel::class.java)
        }
    }

    private val mApplication = application

    private val isActive = true

    /**
     * Set when the home screen goes to background while visible, or when a header fetch fails or
     * returns null. Each requestHeadCase clears it. onResume and onHiddenChanged read it to decide
     * whether to fetch again.
     */
    private var readyToAskHeadCase = false

    /**
     * Updated before the request is sent, so a later retry targets this portal even if the request
     * failed.
     */
    private var currentPortal: PortalBean? = null

    /*是否隐藏*/
    private var isHidden = false

    inner class PortalEventSubscriber {
        @Subscribe
        fun onEvent(event: CloudWorkUpdateEvent) {
            cloudWorkLiveData.value = event
            TextUtils.equals("myapp", event.jsonObject.optString("name", ""))
        }

        @Subscribe
        fun onEvent(event: WorkBenchTwoLineEvent) {
            val line = event.line
            val singleLine = line == 1
            // A line value of 1 means single line and any other value means two lines. Pages are
            // rebuilt only when the layout actually changes.
            if (this@PortalViewModel.singleLine != singleLine) {
                this@PortalViewModel.singleLine = singleLine
                buildPages()
            }
        }
    }

    private val eventSubscriber = PortalEventSubscriber()
    /**
     * Both flags start from saved prefs, so the pages built from the cache in start() use the last
     * known layout before any network response arrives.
     */
    private var addAppEnabled = PortalPrefs.isShowAppSetting()
    private var singleLine = PortalPrefs.isSingleLine()

    /**
     * Replaced in full by reloadAppBeans and by a non-empty network response. buildPages copies it
     * before slicing.
     */
    private val appBeans = mutableListOf<CommonAppBean>()

    /**
     * Either action registered in init triggers a network reload. The intent's contents are
     * ignored.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadAppList()
        }
    }

    private val appForegroundCallback = object : AppForegroundMonitor.AppStateCallback {
        override fun onApplicationForeBackground(activity: Activity?) {
            Logger2.debug(TAG, "onApplicationForeBackground")
        }

        // The card is marked stale only when the activity going to background is the home screen
        // and the portal is not hidden. Backgrounding from other screens leaves the flag
        // unchanged.
        override fun onApplicationBackground(activity: Activity?) {
            Logger2.debug(TAG, "onApplicationBackground isHidden=$isHidden")
            if (isActive) {
                if (activity is IHomeMain && !isHidden) {
                    Logger2.debug(TAG, "onApplicationBackground activity is IHomeMain")
                    readyToAskHeadCase = true
                }
            } else {
                readyToAskHeadCase = true
            }
        }
    }

    private val appListLiveData = ThreadMutableLiveData<AppListViewData>()

    /**
     * pageApps holds at most five pages of 4 apps (single line) or 8 apps each.
     */
    data class AppListViewData(
        var singleLine: Boolean,
        var pageApps: ArrayList<List<CommonAppBean>>
    )

    private val cloudWorkLiveData = ThreadMutableLiveData<CloudWorkUpdateEvent>()

    private val headCaseLiveData = ThreadMutableLiveData<HeadCaseViewData>()

    /**
     * timeShape and timeBg are resource IDs for the current hour band. They stay 0 when the card
     * has its own background image.
     */
    data class HeadCaseViewData(val headCaseBean: HeadCaseBean, val timeShape: Int = 0, val timeBg: Int = 0)

    /**
     * Every registration here is undone in onCleared. The receiver is registered on the
     * application context, so it stays active until the view model is cleared.
     */
    init {
        EventBus.getInstance().register(eventSubscriber)
        val intentFilter = IntentFilter()
        intentFilter.addAction("force_refresh_app_list")
        intentFilter.addAction("action_query_app_list")
        mApplication.registerReceiver(refreshReceiver, intentFilter)
        AppForegroundMonitor.getInstance().addCallback(appForegroundCallback)
    }

    fun getSingleLine(): Boolean {
        return singleLine
    }

    fun getAppListData(): ThreadMutableLiveData<AppListViewData> {
        return appListLiveData
    }

    fun getCloudWorkData(): ThreadMutableLiveData<CloudWorkUpdateEvent> {
        return cloudWorkLiveData
    }

    fun getHeadCaseData(): ThreadMutableLiveData<HeadCaseViewData> {
        return headCaseLiveData
    }

    override fun onCleared() {
        EventBus.getInstance().unregister(eventSubscriber)
        mApplication.unregisterReceiver(refreshReceiver)
        AppForegroundMonitor.getInstance().removeCallback(appForegroundCallback)
        super.onCleared()
    }


    /**
     * Cached pages are published synchronously first. The network app list and the portal list
     * then load asynchronously and replace them when they arrive.
     */
    fun start() {
        reloadAppBeans()
        loadAppList()
        loadPortalList()
    }

    private fun loadPortalList() {
        // The source runs on the IO scheduler, and its results are delivered to the consumer on
        // the main thread.
        Observable.create(PortalModelLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PortalModelConsumer)
    }

    fun switchPortal(bean: PortalBean?) {
        // The selection is saved even when it has not changed, but a header is requested only when
        // the ID differs. A null bean with no current portal compares equal, so nothing is
        // requested.
        PortalPrefs.saveLastPortal(bean)
        if (bean?.getId() == currentPortal?.getId()) {
            return
        }
        requestHeadCase(bean)
    }

    fun onResume() {
        Logger2.debug(TAG, "onResume: readyToAskHeadCase=$readyToAskHeadCase isHidden=$isHidden")
        if (readyToAskHeadCase && !isHidden) {
            Logger2.debug(TAG, "onResume loadRemoteHeadCase")
            requestHeadCase(currentPortal)
        }
    }

    fun onHiddenChanged(isHidden: Boolean) {
        Logger2.debug(TAG, "onHiddenChanged hidden=$isHidden readyToAskHeadCase=$readyToAskHeadCase")
        this.isHidden = isHidden
        // When the card has no background image, it is restyled if the hour band has moved on. For
        // example, a card built at 11:00 with the 4..11 shape and shown again at 13:00 is
        // republished with the 12..19 shape.
        if (!isHidden) {
            val headCaseViewData = headCaseLiveData.value
            if (headCaseViewData != null) {
                val headCase = headCaseViewData.headCaseBean
                if (headCase.bgImg.isNullOrEmpty()) {
                    if (headCaseViewData.timeShape != getTimeShapeRes()) {
                        setHeadCaseValue(headCase)
                    }
                }
            }
            if (readyToAskHeadCase) {
                Logger2.debug(TAG, "onHiddenChanged loadRemoteHeadCase: readyToAskHeadCase")
                requestHeadCase(currentPortal)
            } else {
                val content = headCaseLiveData.value?.headCaseBean?.content
                // With no cached content there is no time window to check, so the card is always
                // fetched.
                if (content == null) {
                    Logger2.debug(TAG, "onHiddenChanged loadRemoteHeadCase: content=null")
                    requestHeadCase(currentPortal)
                    return
                }
                try {
                    // Cross-day cards carry full dates, so "yyyyMMdd" plus "HHmm" forms the
                    // 12-digit pattern. The card is kept while now lies inclusively between start
                    // and end, and fetched again otherwise.
                    if (headCaseLiveData.value?.headCaseBean?.isCrossDay == true && !content.startDate.isNullOrEmpty() && !content.endDate.isNullOrEmpty()) {
                        val sdf = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                        val startTime = sdf.parse(content.startDate + content.startTime)
                        val endTime = sdf.parse(content.endDate + content.endTime)
                        if (System.currentTimeMillis() in startTime.time..endTime.time) {
                            return
                        }
                        Logger2.debug(TAG, "onHiddenChanged crossDay loadRemoteHeadCase: ${startTime.time} ${endTime.time}")
                        requestHeadCase(currentPortal)
                        return
                    }
                    // Same-day windows store only HHmm. The parsed time is moved onto today's date
                    // while keeping its hour and minute. End is set to second 59 so the whole end
                    // minute counts as inside the window.
                    val sdf = SimpleDateFormat("HHmm", Locale.getDefault())
                    val nowCalendar = Calendar.getInstance()
                    val startCalendar = Calendar.getInstance().apply {
                        time = sdf.parse(content.startTime)
                        set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH))
                    }
                    val endCalendar = Calendar.getInstance().apply {
                        time = sdf.parse(content.endTime)
                        set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH))
                        set(Calendar.SECOND, 59)
                    }
                    // When start is later than end, the window wraps past midnight, and inRange
                    // then means now is in the gap outside the window. For 2200–0600 at 12:00:
                    // 06:00:59 < now < 22:00, so inRange is true.
                    val inRange = if (startCalendar > endCalendar) nowCalendar > endCalendar && nowCalendar < startCalendar else nowCalendar >= startCalendar && nowCalendar <= endCalendar
                    val isCrossDay = startCalendar > endCalendar
                    Logger2.debug(TAG, "onHiddenChanged default inRange=$inRange isCrossDay=$isCrossDay")
                    // Both cases fetch again exactly when now is outside the window. For 0900–1800
                    // at 20:00, inRange and isCrossDay are both false, so the card is fetched. For
                    // 2200–0600 at 23:00, inRange is false and isCrossDay is true, so the card is
                    // kept.
                    if (inRange == isCrossDay) {
                        Logger2.debug(TAG, "onHiddenChanged default loadRemoteHeadCase")
                        requestHeadCase(currentPortal)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                    Logger2.debug(TAG, "onHiddenChanged ParseException loadRemoteHeadCase")
                    requestHeadCase(currentPortal)
                }
            }
        }
    }

    /**
     * The flag is cleared before sending, so resume and unhide do not start a second fetch while
     * this one is pending. A failure or null data sets it again, so the next resume or unhide
     * retries. A successful card is saved in prefs under its portal.
     */
    private fun requestHeadCase(portal: PortalBean?) {
        currentPortal = portal
        readyToAskHeadCase = false
        val headCaseRequest = HeadCaseRequest(object : ResponseCallback<HeadCaseBean>() {
            override fun onSuccess(data: HeadCaseBean?) {
                onHeadCase(data)
            }

            override fun onFail(exception: NetworkException) {
                readyToAskHeadCase = true
            }

            fun onHeadCase(headCase: HeadCaseBean?) {
                if (headCase != null) {
                    PortalPrefs.saveHeadCase(portal, headCase)
                    setHeadCaseValue(headCase)
                } else {
                    readyToAskHeadCase = true
                }
            }
        })
        // In space mode the network subtype comes from the user's subType, falling back to "SPACE"
        // when that is empty.
        if (AccountHelper.isSpaceMode()) {
            headCaseRequest.networkSubType = if (TextUtils.isEmpty(Me.get().subType)) "SPACE" else Me.get().subType
        }
        headCaseRequest.setErpId(Me.get().erpId)
        headCaseRequest.setErpRoleId(Me.get().erpRoleId)
        headCaseRequest.setPortalId(currentPortal?.getId())
        NetManager.getInstance().enqueue(headCaseRequest)
    }

    /**
     * A card with its own bgImg keeps the default 0 resources. Other cards take the shape and
     * background for the current hour.
     */
    private fun setHeadCaseValue(headCase: HeadCaseBean) {
        if (headCase.bgImg.isNullOrEmpty()) {
            headCaseLiveData.value = HeadCaseViewData(headCase, getTimeShapeRes(), getTimeBgRes())
        } else {
            headCaseLiveData.value = HeadCaseViewData(headCase)
        }
    }

    /**
     * Also called by refreshReceiver. A null response or an empty apps list leaves the current
     * apps and the single-line flag untouched, so a blank answer keeps the cached pages.
     */
    fun loadAppList() {
        ObjectJsonRequest.newRequest(
                UrlUtils.getFullUrl("/appservice/threeTerminal/comApp/user/clientHomeAppList"),
                object : ToastResponseCallback<HomeAppListModel>() {
                    override fun onSuccess(data: HomeAppListModel?) {
                        handleAppList(data)
                    }

                    fun handleAppList(appList: HomeAppListModel?) {
                        appList?.let {
                            if (!it.apps.isNullOrEmpty()) {
                                // The flag and the list are saved before rebuilding, so the next
                                // start() shows from the cache what the server last sent.
                                PortalPrefs.setSingleLine(it.singleLine)
                                singleLine = it.singleLine
                                appBeans.clear()
                                appBeans.addAll(it.apps)
                                PortalPrefs.setCommonAppList(appBeans)
                                buildPages()
                            }
                        }
                    }
                },
                HomeAppListModel::class.java,
                null).send()
    }

    /**
     * Synchronous cache load used by start(). It publishes pages before the network responds.
     */
    private fun reloadAppBeans() {
        appBeans.clear()
        appBeans.addAll(PortalPrefs.getCommonAppList())
        buildPages()
    }

    /**
     * Receives the app-setting toggle from the portal config operation. The toggle is saved and
     * the pages rebuilt only when the value changes.
     */
    inner class AppEntryToggleListener : ConfigPortalOperation.ConfigPortalCallback {
        override fun setShowAppSetting(checked: Boolean) {
            if (addAppEnabled != checked) {
                addAppEnabled = checked
                PortalPrefs.setShowAppSetting(checked)
                buildPages()
            }
        }
    }

    fun createOperationListener(): ConfigPortalOperation.ConfigPortalCallback {
        return AppEntryToggleListener()
    }

    /**
     * Example: 13 apps plus the setting entry make 14. In two-line mode the page size is 8, so
     * ceil(14/8) = 2 pages, holding [0,8) and [8,14). Output is capped at 5 pages (20 apps single
     * line, 40 two line), and apps beyond that are not shown. An empty list gives zero pages. The
     * pages are subList views of the local copy.
     */
    private fun buildPages() {
        val appList = ArrayList<CommonAppBean>(appBeans)
        if (addAppEnabled) {
            appList.add(PortalPrefs.getAppSettingBean())
        }
        val pageApps = ArrayList<List<CommonAppBean>>()
        // Only the last page can be short, so earlier pages use the full (i + 1) * pageSize end
        // without clamping.
        val pageSize = if (singleLine) 4 else 8
        val pageCount = Math.ceil(appList.size.toDouble() / pageSize).toInt()
        val finalPageCount = Math.min(pageCount, 5)
        for (i in 0 until finalPageCount) {
            if (i == finalPageCount - 1) {
                pageApps.add(appList.subList(i * pageSize, Math.min((i + 1) * pageSize, appList.size)))
            } else {
                pageApps.add(appList.subList(i * pageSize, (i + 1) * pageSize))
            }
        }
        appListLiveData.value = AppListViewData(singleLine, pageApps)
    }

    /**
     * The hour bands are 4–11, 12–19, and a band from 20 to 3 that wraps past midnight. For
     * example, 02:00 gets the 20_4 shape.
     */
    fun getTimeShapeRes(): Int {
        val nowCalendar = Calendar.getInstance()
        val hour = nowCalendar.get(Calendar.HOUR_OF_DAY)
        return when (hour) {
            in 4..11 -> R.drawable.bg_time_shape_4_12
            in 12..19 -> R.drawable.bg_time_shape_12_20
            else -> R.drawable.bg_time_shape_20_4
        }
    }

    /**
     * Uses the same bands as getTimeShapeRes. The morning band returns a color resource, so
     * callers get either a color ID or a drawable ID.
     */
    fun getTimeBgRes(): Int {
        return when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            in 4..11 -> R.color.transparent
            in 12..19 -> R.drawable.bg_time_12_20
            else -> R.drawable.bg_time_20_4
        }
    }

}
