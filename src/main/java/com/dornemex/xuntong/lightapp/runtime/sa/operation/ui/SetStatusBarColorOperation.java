/*
 * Applies a status bar style that a web page asks for through the JS bridge. dispose reads
 * backgroundColor, alpha and isLightContent into fields and replies at once. applyStatusBarStyle
 * then reads those shared fields inside a Runnable on the UI thread. On API 23 and up, an alpha of
 * 0 makes the bar transparent and lays content out beneath it. Any other alpha tints the bar with
 * backgroundColor, prefixed by an alpha byte built by alphaToHex.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;
import com.galvonex.log.LogUtils;

import org.json.JSONObject;

public class SetStatusBarColorOperation extends BaseOperation {

    private String backgroundColor;
    private double alpha;
    private boolean lightContent = true;

    public SetStatusBarColorOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        JSONObject json = request.getParams();
        // With the response pending, only an explicit sendNow answers the page, so both the
        // null-params branch and the success path call it.
        response.setPending(true);
        if (json == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            response.sendNow();
            return;
        }
        backgroundColor = json.optString("backgroundColor");
        // optDouble gives NaN when alpha is absent. NaN is not 0, so this takes the tinted branch,
        // where a NaN alpha leaves the colour parsed as given.
        alpha = json.optDouble("alpha");
        // optBoolean gives false when isLightContent is missing. That replaces the field's true
        // default and selects SYSTEM_UI_FLAG_LIGHT_STATUS_BAR below.
        lightContent = json.optBoolean("isLightContent");
        // This only posts work to the UI thread, so success is sent before the style is applied,
        // even if parsing the colour fails later.
        applyStatusBarStyle();
        response.setSuccess(true);
        response.sendNow();
    }


    private void applyStatusBarStyle() {
        final Window window = mActivity.getWindow();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect. On
                // API 21 and 22 nothing else changes.
                if (Build.VERSION.SDK_INT >= 21) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if (Build.VERSION.SDK_INT >= 23) {
                        // An empty backgroundColor leaves the bar untouched, even when alpha is 0.
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            // With alpha 0, LAYOUT_FULLSCREEN and LAYOUT_STABLE draw content under
                            // a transparent bar. Here backgroundColor only has to be non-empty.
                            if (alpha == 0) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                // When lightContent is true, light icons are kept; when false,
                                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is added for dark icons, as in
                                // the tinted branch.
                                if (lightContent) {
                                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                                } else {
                                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                }
                                window.setStatusBarColor(Color.TRANSPARENT);
                            } else {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                if (lightContent) {
                                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                } else {
                                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                }
                                // alpha*100, then alphaToHex's *255/100, gives alpha*255 rounded.
                                // For example, 0.5 → 50 → 127.5 → 128 → "80".
                                String alphaHex = alphaToHex(alpha * 100);
                                try {
                                    if (!Double.isNaN(alpha) && !TextUtils.isEmpty(alphaHex) && backgroundColor.startsWith("#")) {
                                        // "#FF0000" with alpha 0.5 becomes "#80FF0000" in AARRGGBB
                                        // form. A colour without a leading "#" is parsed as given.
                                        String color = backgroundColor.replaceFirst("#", "#" + alphaHex);
                                        LogUtils.debug("SetStatusBarColorOperation", color + " : " + color);
                                        window.setStatusBarColor(Color.parseColor(color));
                                    } else {
                                        LogUtils.debug("SetStatusBarColorOperation", backgroundColor + " : " + backgroundColor);
                                        window.setStatusBarColor(Color.parseColor(backgroundColor));
                                    }
                                } catch (IllegalArgumentException e) {
                                    LogUtils.debug("SetStatusBarColorOperation", "unparsable colour: " + backgroundColor);
                                }

                            }
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= 19) {//android4.4以上
                    // Android 4.4 has no setStatusBarColor, so the bar is only made translucent
                    // and backgroundColor and alpha are ignored.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明
                }

            }
        });
    }

    private String alphaToHex(double oa) {
        // For oa from 0 to 100 this gives 0 to 255, so two hex digits. For example, oa 4 → 10.2 →
        // 10 → "a" → "0a" → "0A".
        long os = Math.round(oa * 255 * 1 / 100);
        String oxs = Long.toHexString(os);
        if (oxs.length() < 2) {
            oxs = "0" + oxs;
        }
        return oxs.toUpperCase();
    }

}
