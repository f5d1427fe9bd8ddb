package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.IMSecurity;
import com.oppo.im.dialog.DialogUtil;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.utils.DateUtil;
import com.alnedex.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5IfManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @description 打开（跳转）应用
 */
public class OpenAppOperation extends AppAwareOperation {


    public OpenAppOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        String appName = "";
        String uri = "";
        String downloadUrl = "";

        try {
            // optString with a "" default turns missing keys into empty strings, so the
            // TextUtils.isEmpty checks below cover both absent and empty values.
            uri = params.optString("url", "");
            downloadUrl = params.optString("downloadUrl", "");
            appName = params.optString("appName", "");

            if (!TextUtils.isEmpty(uri)) {// 尝试直接跳转 uri

                if (uri.startsWith("hio://ttopen")) {
                    String appId = IMWorkbenchManager.WORKBENCH_MENU_HIO;
                    // Falls back to this operation's own getAppId() when the workbench constant is
                    // empty.
                    appId = TextUtils.isEmpty(appId) ? getAppId() : appId;
                    uri = buildHiOUri(uri, appId);
                }
                Logger2.info("openOtherApp jumpUri = " + params.optString("url", ""));
                Uri intentUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        intentUri);
                // FLAG_ACTIVITY_NEW_TASK lets the target app start in its own task rather than on
                // top of this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // startActivity throws when no installed app handles the URI; the catch below
                // turns that into the download fallback.
                mActivity.startActivity(intent);
                ADH5Result.sendSuccessResultToH5(resp);
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                // The dialog only offers the download; error 1001 is reported right away, whatever
                // the user later chooses.
                showDownloadDialog(resp, appName, downloadUrl);
                ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "",
                        "Params are empty.", "1001"));
            } else {
                ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "",
                        "Params are empty.", "1001"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(downloadUrl)) {
                // uri 跳转失败 弹出提示框 让用户选择是否下载
                showDownloadDialog(resp, appName, downloadUrl);
            } else {// downloadUrl为空 直接回调错误
                ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "",
                        "Uri jump failed and downloadUrl is empty.", "02702"));
            }
        }
    }

    /**
     * Resolves the dialog text from a string resource with appName filled in (null becomes ""),
     * then shows the dialog through runOnUiThread because dialogs must be created on the main
     * thread. Tapping the positive button opens downloadUrl in a viewer; only a failed launch
     * reports back, with code 02703.
     */
    private void showDownloadDialog(JsResponse resp, String appName, String downloadUrl) {
        appName = appName == null ? "" : appName;
        final String content = mActivity.getResources().getString(R.string.h5_jump_to_download_dialog_content, appName);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showSimpleDialog(mActivity, content,
                        (dialog, which) -> openDownloadLink(downloadUrl, resp, dialog, which));
            }

            /**
             * 点击确定按钮 跳转到链接下载页面
             * @param downloadUrl 下载的链接
             * @param resp 回调响应
             * @param dialog 弹框
             * @param which 弹框确认事件
             */
            private void openDownloadLink(String downloadUrl, JsResponse resp, DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Logger2.error("openLink exception:" + e.toString());
                    ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "", "downloadUrl jump failed.", "02703"));
                }
            }
        });
    }

    /**
     * Appends tt_token (the scan-login token), tt_control and tt_lang to source. tt_control is the
     * JSON {"appid":hiOId,"timestamp":seconds} encoded as UTF-8, passed through
     * IMSecurity.encryptControl, and turned back into a String with the platform default charset.
     * A "&" is inserted only when source does not already end with one, so "x&" does not become
     * "x&&".
     */
    public String buildHiOUri(String source, String hiOId) {
        String token = CommUtilsEnv.getScanLoginToken();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appid", hiOId);
        // Seconds come from DateUtil's server-synchronised clock, not the raw device clock.
        int currentTimeSecond = DateUtil.getCurrentTimeSecondBySyncServer(mActivity);
        jsonObject.addProperty("timestamp", currentTimeSecond);
        String tripleInfo = jsonObject.toString();
        String mControlToken = null;
        try {
            mControlToken = new String(
                    IMSecurity.getInstance()
                            .encryptControl(tripleInfo.getBytes("utf-8")));
            Logger2.error("buildHiOUri# control token built");
        } catch (UnsupportedEncodingException e) {
            Logger2.error("buildHiOUri# %s", e.getMessage());
        }
        // Two- or three-letter ISO code, such as "en" or "zh".
        String language = Locale.getDefault().getLanguage();
        StringBuilder sb = new StringBuilder();
        sb.append(source);
        if (!source.endsWith("&")) {
            sb.append("&");
        }
        sb.append("tt_token=").append(token);
        sb.append("&tt_control=").append(mControlToken);
        sb.append("&tt_lang=").append(language);
        return sb.toString();
    }


}
