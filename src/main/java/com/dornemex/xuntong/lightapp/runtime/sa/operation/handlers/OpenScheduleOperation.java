/*
 * Opens the schedule management light app at a page chosen by the caller. dispose reads type,
 * startDate and id and takes the app id from CommUtilsEnv. It then launches a web page whose
 * relative URL buildPageUrl composes from the type, the app's version code and name, and the
 * optional id and date. Success is sent to the page right after the launch call, without waiting
 * on the opened page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.CommUtilsEnv;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

/**
 * 唤起日程管理轻应用
 */
public class OpenScheduleOperation extends BaseOperation {
    public OpenScheduleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        String type = params.optString("type");
        String startDate = params.optString("startDate");
        String id = params.optString("id");

        String appId = CommUtilsEnv.getScheduleManagementAppId();

        // A non-empty id selects openWebPageWithId, which adds the id to the URL; otherwise only
        // type and startDate are used.
        if (!TextUtils.isEmpty(id)) {
            openWebPageWithId(appId, id, type, startDate);
        } else {
            openWebPageByType(appId, type, startDate, null);
        }
        ADH5Result.sendSuccessResultToH5(resp);
    }

    private void openWebPageWithId(String appId, String id, String type, String startDate) {
        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder().setAppId(appId).setUrlParams(buildPageUrl(type, id, startDate, ""));
        WebLauncher.openWeb(mActivity, builder);

    }

    private void openWebPageByType(String appId, String type, String startDate, String params) {
        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder().setAppId(appId).setUrlParams(buildPageUrl(type, "", startDate, ""));
        WebLauncher.openWeb(mActivity, builder);
    }

    /**
     * Produces "/type?tt_versionCode=…&tt_versionName=…", followed by &id, &startDate and &params
     * only for non-empty values, appended as given without encoding. For example, type "detail",
     * id "42" and an empty startDate give
     * "/detail?tt_versionCode=<code>&tt_versionName=<name>&id=42".
     */
    private String buildPageUrl(String type, String id, String startDate, String params) {

        StringBuffer urlParams = new StringBuffer();
        urlParams.append("/");
        urlParams.append(type);
        urlParams.append("?tt_versionCode");
        urlParams.append("=");
        urlParams.append(ResourceUtils.getVersionCode());
        urlParams.append("&tt_versionName");
        urlParams.append("=");
        urlParams.append(ResourceUtils.getVersionName());
        if (!TextUtils.isEmpty(id)) {
            urlParams.append("&id=");
            urlParams.append(id);
        }
        if (!TextUtils.isEmpty(startDate)) {
            urlParams.append("&startDate=");
            urlParams.append(startDate);
        }
        if (!TextUtils.isEmpty(params)) {
            urlParams.append("&params=");
            urlParams.append(params);
        }

        return urlParams.toString();
    }
}
