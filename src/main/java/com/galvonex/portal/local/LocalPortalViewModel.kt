/*
 * Feeds the local workbench its common apps and banner through two live data fields, backed by
 * JSON cached in AppAdminChecker's current prefs. The publish methods push only what is already
 * cached, and only if it holds content. The fetchRemote methods enqueue network requests. On
 * success, each stores the raw reply and then republishes by re-reading the cache, so observers
 * always see what the cache parses to. A failed common-app fetch publishes an empty list.
 */
package com.galvonex.portal.local

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.data.prefs.AppAdminChecker
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetBannerInfoReq
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetPersonCommonAppReq
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.ui.model.WorkbenchAppModel
import com.galvonex.ui.model.WorkbenchBannerModel
import org.json.JSONArray
import org.json.JSONObject

class LocalPortalViewModel(application: Application) : AndroidViewModel(application) {

    fun publishCommonApps() {
        val list = readCachedCommonApps()
        // An empty cache does not overwrite what observers already have.
        if(list.isNotEmpty()){
            commonAppsLiveData.value = list
        }
    }

    fun publishBanner() {
        val model = readCachedBanner()
        // The banner is published only when it carries at least one ad response.
        if(model!= null && model.adResponses.size > 0){
            bannerLiveData.value = model
        }
    }

    /**
     * Bad JSON, a null parse or an empty list all become a new empty list, so callers never
     * receive null.
     */
    private fun readCachedCommonApps(): List<WorkbenchAppModel> = getCachedCommonAppJson().run {
        try {
            GsonProvider.getGsonSerializeNulls().fromJson<List<WorkbenchAppModel>>(this, object : TypeToken<List<WorkbenchAppModel>>() {}.type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }?.takeUnless { it.isEmpty() } ?: mutableListOf()

    /**
     * Returns null when the cached JSON is malformed.
     */
    private fun readCachedBanner(): WorkbenchBannerModel? {
        return try {
            getCachedBannerJson().run{
                GsonProvider.getGsonSerializeNulls().fromJson<WorkbenchBannerModel>(this, object : TypeToken<WorkbenchBannerModel>() {}.type)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    fun fetchRemoteCommonApps() {
        GetPersonCommonAppReq(object : ToastResponseCallback<JSONArray>() {
            override fun onSuccess(result: JSONArray?) {
                handleCommonApps(result)
            }

            override fun onFail(error: NetworkException) {
                super.onFail(error)
                error.let {
                    Logger2.error("getRemoteWorkbenchCommonApp error: " + it.getErrorMessage())
                }
                // A failure clears the shown apps by publishing an empty list, unlike
                // publishCommonApps, which never publishes an empty one.
                commonAppsLiveData.value = mutableListOf()
            }

            protected fun handleCommonApps(appsArray: JSONArray?) {
                Logger2.debug("getRemoteWorkbenchCommonApp:$appsArray")
                Logger2.debug("getRemoteWorkbenchCommonApp diff:" + getCachedCommonAppJson())
                // A null reply is stored as the text "null", which parses to no apps, so an empty
                // list is published.
                cacheCommonApps(appsArray.toString())
                commonAppsLiveData.value = readCachedCommonApps()
            }
        }).let {
            NetManager.getInstance().enqueue(it)
        }
    }

    /**
     * These keys are separate from PortalPrefs' "work_bench_common_app_2", so the local workbench
     * cache and the portal common-app list do not share data.
     */
    private val commonAppCacheKey = "work_bench_local_common_app"
    private val bannerCacheKey = "work_bench_local_banner"

    fun getCachedCommonAppJson(): String = AppAdminChecker.getCurrentPrefs()
        .getStringValue(commonAppCacheKey, "[]")

    fun cacheCommonApps(appList: String) {
        AppAdminChecker.getCurrentPrefs().putStringValue(commonAppCacheKey, appList)
    }

    fun getCachedBannerJson(): String = AppAdminChecker.getCurrentPrefs()
        .getStringValue(bannerCacheKey, "")

    fun cacheBanner(banner: String) {
        AppAdminChecker.getCurrentPrefs().putStringValue(bannerCacheKey, banner)
    }

    /**
     * Observers receive both cached and freshly fetched values through these fields.
     */
    val bannerLiveData = ThreadMutableLiveData<WorkbenchBannerModel?>()
    val commonAppsLiveData = ThreadMutableLiveData<List<WorkbenchAppModel>>()

    fun fetchRemoteBanner() {

        GetBannerInfoReq(object : ToastResponseCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject?) {
                handleBanner(result)
            }

            protected fun handleBanner(obj: JSONObject?) {
                Logger2.debug("getRemoteBanner:$obj")
                // The reply is cached before being read back, so the next publishBanner shows this
                // banner even if the app restarts.
                cacheBanner(obj.toString())
                bannerLiveData.value = readCachedBanner()
            }
        }).also { req ->
            req.setParams(1)
            NetManager.getInstance().enqueue(req)
        }
    }

    /**
     * Only the appId is set; all other fields keep the model's defaults.
     */
    fun createDefaultAppModel(): WorkbenchAppModel = WorkbenchAppModel().apply {
        appId = "101091520"
    }

    companion object {
        /**
         * ViewModelProviders scopes the instance to the fragment, so repeated calls for the same
         * fragment return the same view model and share its live data.
         */
        fun ofFragment(fragment: Fragment): LocalPortalViewModel {
            return ViewModelProviders.of(fragment).get(LocalPortalViewModel::class.java)
        }
    }

}
