/*
 * Posts a light-app access request and maps the reply to a URL, title bar colours and extra portal
 * parameters. The language and time zone headers are added on every send. Session expiry gets
 * special handling: when code 40020 arrives and an activity is in front, a logout dialog is shown
 * instead of passing the error on.
 */
package com.galvonex.request

import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.PortalModel
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.oppo.im.CommUtilsEnv
import com.oppo.im.utils.TimeZoneUtil
import com.alnedex.im.R
import com.galvonex.common.AppContext
import com.galvonex.log.Logger2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.dialog.DialogUtils

class LightAppAccessReq : Request<LightAppAccessReq.LightAppAccessParam> {

    data class LightAppAccessParam(val url: String?,
                                   val titleBgColor: String?,
                                   val titlePbColor: String?,
                                   val extraParam: PortalModel.ExtraParam?)

    /**
     * Set appid and urlParam before the request is sent, because getParams reads them at send
     * time.
     */
    var appid: String? = null
    var urlParam: String? = null

    /**
     * This constructor has no listener, so results go nowhere unless the base class handles them.
     */
    constructor() : super(Method.POST, com.galvonex.request.getUrl(), null)
    constructor(listener: ResponseCallback<LightAppAccessParam>) :
            super(Method.POST, com.galvonex.request.getUrl(), listener)

    override fun getHeaders(): MutableMap<String, String> {
        return super.getHeaders().let {
            val lang = CommUtilsEnv.getLocalLang()
            val zone = TimeZoneUtil.getCurrentTimeZone2()
            it["tt_lang"] = lang
            it["tt_zone"] = zone
            it
        }
    }

    override fun getParams(): HashMap<String, String?>? {
        return hashMapOf("deviceType" to "1", "appId" to appid, "urlParam" to urlParam)
    }


    override fun parse(result: String?): LightAppAccessParam {
        return GsonProvider.getGson().fromJson(result, LightAppAccessParam::class.java)
    }

    override fun deliverError(error: NetworkException) {
        // When there is a current activity, the dialog's confirm button logs out through
        // LogoutClickListener, and the early return keeps the error away from the listener. With
        // no activity, the error is logged and then passed to super as usual.
        if (error.errorCode == 40020) {
            AppContext.getCurrentActivity()?.let {
                DialogUtils.createDialogNoSecondary(it,
                        "",
                        ResourceUtils.getString(R.string.session_key_invalid_string),
                        ResourceUtils.getString(R.string.sure),
                        LogoutClickListener(it),
                        false,
                        false)
                return
            }
            Logger2.error("session expire activity null, kick out error")
        }
        super.deliverError(error)
    }
}
