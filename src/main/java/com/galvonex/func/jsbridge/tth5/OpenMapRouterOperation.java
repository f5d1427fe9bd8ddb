/*
 * Handles the openMapRouter bridge call by showing a bottom popup that lets the user open a route
 * in one of the installed map apps. dispose checks the request, replies success at once and posts
 * showBottomPopWindow to the UI thread. That method builds the popup on first use through
 * showMapPopupWindow, which wires each button through handlerClickMap from the same JSON string.
 * popupWindow and mIsShowing are shared state: showing sets the flag and dims the activity through
 * backgroundAlpha, and the dismiss listener clears both and restores brightness, so the next call
 * rebuilds the popup from fresh params.
 */
package com.galvonex.func.jsbridge.tth5;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.utils.MapRouteUtil;
import com.galvonex.log.Logger2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开地图导航路线的选择弹窗
 */
public class OpenMapRouterOperation extends BaseOperation {
    public static final String OPERATION_NAME = "openMapRouter";

    public OpenMapRouterOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        final JSONObject json = req.getParams();

        // Null params end here with an error reply, and no popup is built.
        if (json == null) { //返回参数不正确
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        // Popup and window changes have to run on the UI thread; the JSON goes over as a string
        // and is parsed again in handlerClickMap.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBottomPopWindow(json.toString());
            }
        });

        // Success is sent as soon as the popup is queued, not when the user picks a map, so the
        // page is never told which map was chosen or that the popup was cancelled.
        ADH5Result.sendSuccessResultToH5(resp);
    }

    /**
     * Created lazily and set back to null on dismiss, so the next request rebuilds it with its own
     * params.
     */
    private PopupWindow popupWindow;
    /**
     * True from showAtLocation until dismissal; it stops the same popup from being shown twice and
     * lets dismissPop act only while the popup is visible.
     */
    private boolean mIsShowing;

    /**
     * A popup is built only when none exists; if one is still present, it is reused with its
     * earlier params and this jsonParam is ignored.
     */
    private void showBottomPopWindow(String jsonParam) {
        if (popupWindow == null) {
            showMapPopupWindow(jsonParam);
        }
        if (!mIsShowing) {
            // Anchored to the decor view at the bottom with zero offsets; dimming starts right
            // after the popup shows.
            popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            mIsShowing = true;
            backgroundAlpha(true);
        }
    }

    /**
     * Inflates the layout, shows the map buttons that match installed apps, then creates the popup
     * but leaves it unshown, with mIsShowing false.
     */
    private void showMapPopupWindow(String jsonParam) {
        View view = View.inflate(mActivity, R.layout.map_select_pop, null);

        TextView contacts = (TextView) view.findViewById(R.id.pop_cancle);
        TextView gaodeFriend = (TextView) view.findViewById(R.id.map_gaode);
        TextView baiduFriend = (TextView) view.findViewById(R.id.map_baidu);
        TextView melvenixFriend = (TextView) view.findViewById(R.id.map_tencent);

        //取消事件
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        //校验手机中存在的地图软件
        List<String> list = MapRouteUtil.getMapInstalled(mActivity);

        if (list.size() > 0) {//有装的地图应用
            handlerClickMap(list, jsonParam, gaodeFriend, baiduFriend, melvenixFriend);
        } else {
            //baiduFriend,melvenixFriend gone 然后设置gaodeFriend的可点击并提示安装
            baiduFriend.setVisibility(View.GONE);
            melvenixFriend.setVisibility(View.GONE);

            gaodeFriend.setVisibility(View.VISIBLE);
            gaodeFriend.setText(R.string.map_gaode_uninstall);

            gaodeFriend.setOnClickListener(v -> {
                dismissPop();
                //调用高德进行下载
                MapRouteUtil.jumpDownloadMapApk(mActivity, "com.autonavi.minimap");
            });

        }


        // Full width and content height; the background drawable together with outside-touchable
        // and focusable lets a tap outside or the Back key close the popup.
        popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        //设置popupwindow显示和隐藏的动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);

        // Every way the popup closes, including outside taps and dismissPop, passes through here,
        // so the shared state is reset and the dim is undone in this one place.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowing = false;
                popupWindow = null;
                backgroundAlpha(false);
            }
        });
        mIsShowing = false;
    }

    /**
     * Only buttons whose package appears in the list are made visible; the rest keep the layout's
     * default visibility. The route fields are read once and captured by each click listener.
     */
    private void handlerClickMap(List<String> list, String jsonParam, View gaodeFriend, View baiduFriend, View melvenixFriend) {
        try {
            for (String pack : list) {
                switch (pack) {
                    case "com.autonavi.minimap":
                        gaodeFriend.setVisibility(View.VISIBLE);
                        break;
                    case "com.baidu.BaiduMap":
                        baiduFriend.setVisibility(View.VISIBLE);
                        break;
                    case "com.tencent.map":
                        melvenixFriend.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // optString never yields null, so a missing key becomes an empty value that the
            // TextUtils.isEmpty checks below skip.
            JSONObject obj = new JSONObject(jsonParam);
            final String slat = obj.optString("slat");
            final String slon = obj.optString("slon");
            final String sname = obj.optString("sname");
            final String dlat = obj.optString("dlat");
            final String dlon = obj.optString("dlon");
            final String dname = obj.optString("dname");
            final String type = obj.optString("mode");

            Logger2.debug("handlerClickMap#jsonParam:" + jsonParam);

            //高德
            gaodeFriend.setOnClickListener(v -> {
                dismissPop();
                // Unlike the other two buttons, this one passes the raw mode string through
                // without parsing it.
                MapRouteUtil.toGaoDeRoute(mActivity, "alnedex", "", slat, slon, sname, "", dlat, dlon,
                        dname, "0", type);
            });

            //百度
            baiduFriend.setOnClickListener(v -> {
                dismissPop();

                // Origin joins name and latlng with '|', and each part is added only when present.
                // For example, sname A with slat 30.1 and slon 120.2 gives
                // name:A|latlng:30.1,120.2, and coordinates alone give latlng:30.1,120.2.
                StringBuilder origin = new StringBuilder();
                if (!TextUtils.isEmpty(sname)) {
                    origin.append("name:").append(sname).append("|");
                }
                if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                    origin.append("latlng:").append(slat).append(",").append(slon);
                }

                StringBuilder destination = new StringBuilder();
                if (!TextUtils.isEmpty(dname)) {
                    destination.append("name:").append(dname).append("|");
                }
                if (!TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
                    destination.append("latlng:").append(dlat).append(",").append(dlon);
                }

                // A non-numeric mode is logged and leaves baidutype empty, so toBaiDuDirection
                // still runs, only without a mode.
                String baidutype = "";
                if (!TextUtils.isEmpty(type)) {
                    try {
                        baidutype = MapRouteUtil.getModeByBaiduType(Integer.parseInt(type));
                    } catch (NumberFormatException e) {
                        Logger2.error("WebViewActivity#handlerClickMap mode 参数异常");
                    }
                }

                MapRouteUtil.toBaiDuDirection(mActivity, origin.toString(), destination.toString(), baidutype, "", "", "", "", "", "", "gcj02");
            });


            //腾讯
            melvenixFriend.setOnClickListener(v -> {
                dismissPop();

                String tencentType = "";
                if (!TextUtils.isEmpty(type)){
                    try {
                        tencentType = MapRouteUtil.getModeByTecentType(Integer.parseInt(type));
                    } catch (NumberFormatException e) {
                        Logger2.error("WebViewActivity#handlerClickMap mode 参数异常");
                    }
                }

                // Each point becomes lat,lon only when both halves are present; otherwise an empty
                // string is passed.
                StringBuilder stfrom = new StringBuilder();

                if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                    stfrom.append(slat).append(",").append(slon);
                }

                StringBuilder stto = new StringBuilder();
                if (!TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
                    stto.append(dlat).append(",").append(dlon);
                }

                MapRouteUtil.toTenCent(mActivity, tencentType , sname , stfrom.toString(),
                        dname, stto.toString());
            });

        } catch (JSONException e) {
            dismissPop();
            Logger2.error("WebViewActivity#handlerClickMap 数据传入异常");
        } catch (Exception e) {
            dismissPop();
            Logger2.error("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");

        }

    }


    /**
     * Acts only while the popup is showing; dismiss also fires the dismiss listener, which resets
     * mIsShowing and restores the background.
     */
    public void dismissPop() {

        if (popupWindow != null) {
            if (mIsShowing) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bShow true为显示，false为隐藏
     */
    public void backgroundAlpha(boolean bShow) {
        // ValueAnimator needs API level 11, so dimming is skipped on older devices.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return;
        }
        final Window window = mActivity.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator va;
        // Window alpha animates over 100 ms, from 1.0 to 0.4 when showing and from 0.4 back to 1.0
        // when hiding.
        if (bShow) {
            va = ValueAnimator.ofFloat(1.0f, 0.4f);
        } else {
            va = ValueAnimator.ofFloat(0.4f, 1.0f);
        }
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the value into the same LayoutParams, and setAttributes must
                // be called again for the window to pick up the change.
                lp.alpha = (Float) animation.getAnimatedValue();
                window.setAttributes(lp);
            }
        });
        va.start();
    }
}
