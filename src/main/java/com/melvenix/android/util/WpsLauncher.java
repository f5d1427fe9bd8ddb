package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WpsLauncher {
    /**
     * Display name read from resources once, at class load. It is used in the install dialogs and
     * the cloudhub link.
     */
    public static final String wpsAppName = ResourceUtils.getString(R.string.kingdom_wps);

    // 打开指定用户的动态页
    public static void openUserDynamic(Activity activity, String userId) {
        // An empty userId opens nothing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("source", "dynamic");

        // With no base URL the result is only the two pairs, joined by & in the Bundle's key
        // order.
        String url = buildQueryString(null, bundle);
        WebLauncher.openAppUrl(activity, "10171", url);

    }


    public static void openWebWithBundle(Activity activity, Bundle value) {
        openWebPage(activity, value);
    }

    /**
     * Returns url unchanged for a null Bundle. Otherwise it writes url followed by & (unless url
     * already ends with &), then each key=value joined by &. Values are UTF-8 URL-encoded except
     * imageData, which goes in raw. Keys are never encoded. For example, url "a=1" with b="x y"
     * gives "a=1&b=x+y". A null value, or a non-string one, which getString returns as null,
     * becomes "key=".
     */
    public static String buildQueryString(String url, Bundle value) {
        if (value == null) {
            return url;
        }

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            builder.append(url);
            if (!url.endsWith("&")) {
                builder.append("&");
            }
        }
        boolean isFirst = true;
        for (String key : value.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            try {
                String encodedValue = "";
                String val = value.getString(key);
                if ("imageData".equals(key)) {
                    encodedValue = val;
                } else if (val != null) {
                    encodedValue = URLEncoder.encode(val, "utf-8");
                }
                builder.append(key + "=" + encodedValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    // 打开WPS
    public static void openWpsApp(final Activity activity) {
        // 判断WPS是否安装
        if (!ResourceUtils.isAppInstalled(activity, "cn.wps.moffice_eng")) {
            DialogUtils.createDefaultDialog((Context) activity,
                    ResourceUtils.getString(R.string.warm_tips_im),
                    String.format(ResourceUtils.getString(R.string.ext_488), wpsAppName),
                    ResourceUtils.getString(R.string.btn_dialog_cancel),
                    (MyDialogBase.ButtonClickListener) null,
                    ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {

                        @Override
                        public void onBtnClick(View view) {
                            ActivityIntentTools.openMarketApp(activity, "cn.wps.moffice_eng");
                        }
                    });
        } else {
            // The appid depends on whether AppPrefs.getServerType() is 0. The remaining parameters
            // are the same for both server types.
            Map<String, String> params = new HashMap<>();
            if (AppPrefs.getServerType() == 0) {
                params.put("appid", "YOUR_WPS_APP_ID");
            } else {
                params.put("appid", "YOUR_WPS_TEST_APP_ID");
            }
            params.put("required_type", "company");

            String versionName = ResourceUtils.getVersionName();
            params.put("appversion", versionName);

            Map<String, String> params1 = new HashMap<>();
            params1.put("appId", "YOUR_CLOUDHUB_APP_ID");
            params1.put("appName", wpsAppName);


            String chubUrl = buildCloudhubUrl(params1);
            if (chubUrl != null) {
                try {
                    String encodeUrl = URLEncoder.encode(chubUrl, "utf-8");
                    params.put("redirect_uri", encodeUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            // Parameter order follows HashMap iteration, so it is not fixed.
            String url = "KingsoftOfficeApp://auth?" + buildWpsQuery(params);
            // If no activity handles the URL, the same install prompt is shown as when the package
            // is missing.
            if (!ActivityIntentTools.openUrlByView(activity, url)) {
                // 提示安装apk
                DialogUtils.createDefaultDialog((Context) activity,
                        ResourceUtils.getString(R.string.warm_tips_im),
                        String.format(ResourceUtils.getString(R.string.ext_488), wpsAppName),
                        ResourceUtils.getString(R.string.btn_dialog_cancel),
                        (MyDialogBase.ButtonClickListener) null,
                        ResourceUtils.getString(R.string.btn_dialog_ok),
                        new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onBtnClick(View view) {
                                ActivityIntentTools.openMarketApp(activity, "cn.wps.moffice_eng");
                            }
                        });
            }
        }
    }

    private static String buildCloudhubUrl(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        builder.append("cloudhub://start?");

        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            builder.append(key + "=" + params.get(key));
        }
        return builder.toString();
    }

    /**
     * Joins key=value pairs with & and no encoding. When the server type is not 0 it appends
     * "&test=true", so {required_type=company} gives "required_type=company&test=true".
     */
    private static String buildWpsQuery(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            builder.append(key + "=" + params.get(key));
        }
        if (AppPrefs.getServerType() != 0) {
            builder.append("&");
            builder.append("test=");
            builder.append(true);
        }

        return builder.toString();
    }

    /**
     * Sends the whole Bundle as URL parameters to app 10171, passing request code 10001 through
     * setStartReqCode.
     */
    private static void openWebPage(Activity activity, Bundle params) {
        String lastParams = buildQueryString(null, params);
        WebLauncher.openWeb(activity, new WebParams.WebParamsBuilder()
                .setAppId("10171")
                .setUrlParams(lastParams)
                .setStartReqCode(10001));
    }
}
