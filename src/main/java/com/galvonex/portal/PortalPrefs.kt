/*
 * Keeps per-user portal and workbench settings: the default and last-visited portal ids, the
 * single-line layout flag, the app-setting visibility flag, a cached common-app list and the
 * workbench head case. Portal ids live in the person prefs, and the rest go through
 * AppAdminChecker's current prefs. A default id of "history" means "reopen the last portal".
 * getPortalId resolves that value, and saveHeadCase honors it too. When the common-app cache is
 * empty or unreadable, the list falls back to built-in entries produced by createCommonApp.
 */
package com.galvonex.portal

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.data.prefs.AppAdminChecker
import com.melvenix.android.data.prefs.PrefsManager
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.alnedex.im.R
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.portal.js.PortalBean
import java.util.ArrayList

object PortalPrefs {

    /**
     * The object as Java callers name it (PortalPrefs.instance).
     */
    @JvmField
    val instance: PortalPrefs = this

    /**
     * At logout: forgets the current person's default and last portal.
     */
    @JvmStatic
    fun clear() {
        PrefsManager.getPersonPrefs().getStore().remove("portal_default_portal_id")
        PrefsManager.getPersonPrefs().getStore().remove("portal_last_portal_id")
    }

    /**
     * The key is prefixed with the user id, so each account on the device keeps its own flag. When
     * the flag is unset, isSingleLine reads true.
     */
    fun setSingleLine(isSingeLine: Boolean) {
        AppAdminChecker.getCurrentPrefs()
            .putBooleanValue(Me.get().id + "" + "key_team_user_app_single_line", isSingeLine)
    }

    fun isSingleLine(): Boolean = AppAdminChecker.getCurrentPrefs().getBooleanValue2(
        Me.get().id + "" + "key_team_user_app_single_line",
        true
    )

    fun setDefaultPortalId(portalId: String?) {
        PrefsManager.getPersonPrefs().putString(
            "portal_default_portal_id",
            portalId
        )
    }

    fun saveLastPortal(portalBean: PortalBean?) {
        // Personal portals are never recorded, so the last portal id only ever names a normal
        // portal.
        portalBean?.takeIf { !it.isPersonalPortal }?.let {
            PrefsManager.getPersonPrefs()
                .putString("portal_last_portal_id", portalBean.id)
        }
    }

    fun getDefaultPortal(): PortalBean? {
        val defId = getPortalId()
        // The id is wrapped as a normal portal bean. When no id resolves, the result is null.
        return defId?.let { PortalBean.createNormalBean(it) }
    }

    /**
     * Default "history" gives the stored last id, any other stored default is returned as is, and
     * no default also falls back to the last id. Example: default "history" with last "p1" gives
     * "p1". Default "history" with no last id gives null.
     */
    private fun getPortalId(): String? {
        PrefsManager.getPersonPrefs().getString("portal_default_portal_id")
            ?.let {
                return if (it == "history") {
                    PrefsManager.getPersonPrefs()
                        .getString("portal_last_portal_id")
                } else {
                    it
                }
            } ?: let {
            return PrefsManager.getPersonPrefs()
                .getString("portal_last_portal_id")
        }
    }

    /**
     * Personal portals never write a head case. Otherwise the head case is stored only when the
     * portal is unknown, no default is set, the default is "history", or the default is this same
     * portal. Visiting a portal that is not the default therefore leaves the saved head case
     * alone.
     */
    fun saveHeadCase(portalBean: PortalBean?, headCaseBean: HeadCaseBean) {
        if (portalBean != null && portalBean.isPersonalPortal) {
            return
        }
        val defaultPortalId =
            PrefsManager.getPersonPrefs().getString("portal_default_portal_id")

        if (portalBean == null || defaultPortalId == null || defaultPortalId == ("history") || defaultPortalId == portalBean.id) {
            AppAdminChecker.setWorkBenchHeadCase(
                GsonProvider.getGsonSerializeNulls().toJson(headCaseBean)
            )
        }
    }

    fun setShowAppSetting(showAppSetting: Boolean) {
        AppAdminChecker.getCurrentPrefs().putBooleanValue(
            "show_app_setting",
            showAppSetting
        )
    }

    fun isShowAppSetting(): Boolean = AppAdminChecker.getCurrentPrefs().getBooleanValue2(
        "show_app_setting",
        true
    )

    fun setCommonAppList(appList: List<CommonAppBean>) {
        AppAdminChecker.getCurrentPrefs().putStringValue(
            "work_bench_common_app_2",
            GsonProvider.getGsonSerializeNulls().toJson(appList)
        )
    }

    /**
     * The cache defaults to "[]". Malformed JSON is only logged and then treated like an empty
     * cache.
     */
    fun getCommonAppList(): List<CommonAppBean> {
        val cacheJson = AppAdminChecker.getCurrentPrefs()
            .getStringValue("work_bench_common_app_2", "[]")
        var localAppList: MutableList<CommonAppBean>? = null
        try {
            localAppList = GsonProvider.getGsonSerializeNulls().fromJson(
                cacheJson,
                object : TypeToken<List<CommonAppBean>>() {}.type
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        // An empty or unreadable cache yields two built-in apps, 101091433 then 101091429. This
        // fallback is returned but not written back to prefs.
        if (localAppList == null || localAppList.isEmpty()) {
            localAppList = ArrayList()
            // The !! holds because both ids have a branch in createCommonApp.
            localAppList.add(createCommonApp("101091433")!!)
            localAppList.add(createCommonApp("101091429")!!)
        }
        return localAppList
    }

    fun getAppSettingBean(): CommonAppBean {
        // Built fresh on each call rather than read from prefs; 10661 has a branch, so the !!
        // holds.
        return createCommonApp("10661")!!
    }

    /**
     * Each known id gets a new bean with fixed values, and any other id returns null.
     */
    private fun createCommonApp(appId: String): CommonAppBean? {
        var commonApp: CommonAppBean? = null
        when (appId) {
            "900001" -> { //签到
                commonApp = CommonAppBean()
                commonApp.appId = "900001"
                commonApp.appName = "签到"
                commonApp.appUrl =
                    "cloudhub://localFunction?name=signin&type=home&detailURL=https%3A%2F%2Fdo.worktable.example%2Fattendance-mobile%2Fstatic%2Fguidance%2Findex.html"
                commonApp.logoUrl =
                    "https://www.worktable.example/mcloud/download.action?filename=900001.png&type=1&t=1524560836000_4638"
                commonApp.appType = 1
                commonApp.pid = ""
            }
            "10661" -> { //设置
                commonApp = CommonAppBean()
                commonApp.appId = "10661"
                commonApp.appName = ResourceUtils.getStringById(R.string.app_list_setting)
                commonApp.appUrl = "https://www.worktable.example"
                // Unlike the other entries, the setting app uses a bundled drawable and a
                // localized name instead of a logoUrl.
                commonApp.logo = R.drawable.common_app_setting
                commonApp.appType = 4
                commonApp.pid = ""
            }

            "101091429" -> { //工作汇报
                commonApp = CommonAppBean()
                commonApp.appId = "101091429"
                commonApp.appName = "工作汇报"
                commonApp.appUrl = "https://www.worktable.example/workreport-web/home/index.html"
                commonApp.logoUrl =
                    "https://www.worktable.example/mcloud/download.action?filename=101091429.png&type=1&t=1524560759000_4027"
                commonApp.appType = 4
                commonApp.pid = ""
            }
            "101091433" -> { //语音会议
                commonApp = CommonAppBean()
                commonApp.appId = "101091433"
                commonApp.appName = "语音会议"
                commonApp.appUrl = "http://do.teamhub.example/clout/views/voiceconference/conference-guide.jsp"
                commonApp.logoUrl =
                    "https://www.worktable.example/mcloud/download.action?filename=101091433.png&type=1&t=1524560926000_4760"
                commonApp.appType = 4
                commonApp.pid = ""
            }
            "101091498" -> { //企业云盘
                commonApp = CommonAppBean()
                commonApp.appId = "101091498"
                commonApp.appName = "企业云盘"
                commonApp.appUrl = "https://pan.softcorp.example/yun/recent/index"
                commonApp.logoUrl =
                    "https://www.worktable.example/mcloud/download.action?filename=101091498.png&type=1&t=1524560819000_1990"
                commonApp.appType = 4
                commonApp.pid = ""
            }
            else -> {
            }
        }
        return commonApp
    }
}
