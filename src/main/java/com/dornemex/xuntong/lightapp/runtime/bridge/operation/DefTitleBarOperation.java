/*
 * Handles a JavaScript bridge request that rebuilds a page's title bar. dispose takes the
 * TitleViews and PageHost from the constructor args, parses the request params into
 * DefTitleBarParams with Gson, then applies the left, center and right button settings through
 * runOnMainThread. A left button of type -1 turns into a profile area with an unread badge and an
 * avatar; the other buttons go through applyButtonParam, which sets either an icon or text. Button
 * taps resolve mResp with that button's callbackId, and the back arrow calls stopLoading on the
 * PageHost. dispose stores mTitleBar and webViewOperation, and the icon choice and click handlers
 * read them later.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.AsyncTaskHelper.AsyncCallback;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefTitleBarParams;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleViews;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefTitleBarOperation extends BaseOperation {
    private PageHost webViewOperation;
    private TitleBar mTitleBar;
    /**
     * Maps a ButtonType ordinal, which the page sends as resId, to a pair of drawables: first for
     * the normal title bar, second for a lightStyle bar. Only SEARCH has two different icons;
     * every other entry uses the same drawable for both styles.
     */
    private Map<Integer, Pair<Integer, Integer>> buttonIcons = new HashMap<>();

    public DefTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
        buttonIcons.put(ButtonType.SEARCH.ordinal(), new Pair<>(R.drawable.selector_nav_btn_search, R.drawable.selector_nav_btn_search_light));
        buttonIcons.put(ButtonType.EDIT.ordinal(), new Pair<>(R.drawable.selector_nav_btn_edit_dark, R.drawable.selector_nav_btn_edit_dark));
        buttonIcons.put(ButtonType.RING_NORMAL.ordinal(), new Pair<>(R.drawable.nav_btn_ring_normal, R.drawable.nav_btn_ring_normal));
        buttonIcons.put(ButtonType.RING_RED.ordinal(), new Pair<>(R.drawable.nav_btn_ring_red, R.drawable.nav_btn_ring_red));
        buttonIcons.put(ButtonType.SETTING.ordinal(), new Pair<>(R.drawable.ic_fellow_setting, R.drawable.ic_fellow_setting));
        buttonIcons.put(ButtonType.EMAIL.ordinal(), new Pair<>(R.drawable.ic_fellow_email, R.drawable.ic_fellow_email));
    }

    /**
     * Order matters: each constant's ordinal is the resId key in buttonIcons, so reordering or
     * inserting constants changes which icon a page receives for a given resId.
     */
    public enum ButtonType {
        /**
         * 搜索
         */
        SEARCH,
        /**
         * 编辑
         */
        EDIT,
        /**
         * 铃铛 普通
         */
        RING_NORMAL,
        /**
         * 铃铛 有消息
         */
        RING_RED,
        /**
         * 设置
         */
        SETTING,
        /**
         * 邮件
         */
        EMAIL
    }

    @Override
    public void dispose(final JsRequest requset, final JsResponse response) throws Exception {
        // Both collaborators come from the constructor's varargs; a missing one throws before
        // anything is sent on the response.
        final TitleViews titleViews = (TitleViews) getImplFromArgs(TitleViews.class);
        if (titleViews == null) {
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "ITitleBarLeftBtn"));
        }
        //为了在“返回”按钮中调用webview的返回功能
        webViewOperation = (PageHost) getImplFromArgs(PageHost.class);
        if (webViewOperation == null) {
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IWebViewOperation"));
        }
        final JSONObject params = requset.getParams();
        // Marked pending before any early return so the bridge keeps the call open; the params
        // check below then fails it with a generic bridge error when no params were sent.
        response.setPending(true);
        //非法参数
        if (params == null) {
            response.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // Gson fills DefTitleBarParams from the JSON keys; a section the page leaves out stays
        // null and is skipped in the UI block below.
        final DefTitleBarParams defTitleBarParams = new Gson().fromJson(params.toString(), DefTitleBarParams.class);
        final TextView leftTextView = titleViews.getLeftTextView();
        final TextView centerTextView = titleViews.getCenterTextView();
        final TextView rightTextView = titleViews.getRightTextView();
        // Stored before the UI work because applyButtonParam and showBackButton pick light or dark
        // icons from its lightStyle flag; a null title bar falls back to the first, non-light
        // icon.
        mTitleBar = titleViews.getTitleBar();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //left按钮
                if (defTitleBarParams.getLeft() != null) {
                    //为个人信息时
                    if (defTitleBarParams.getLeft().type == -1) {
                        if (leftTextView != null) {
                            // 个人信息时隐藏左边按钮
                            leftTextView.setVisibility(View.INVISIBLE);
                        }
                        // In profile mode the content view follows left.visible: 1 shows it and
                        // wires taps to the callback, while any other value hides it.
                        if (titleViews.getContentView() != null) {
                            titleViews.getContentView().setVisibility(defTitleBarParams.getLeft().visible == 1 ? View.VISIBLE : View.INVISIBLE);

                            if (defTitleBarParams.getLeft().visible == 1) {
                                titleViews.getContentView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("callBackId", defTitleBarParams.getLeft().callbackId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        mResp.setError("0");
                                        mResp.resolve(object);
                                    }
                                });
                            }

                            // visible 0 also restores the back arrow on the left text view that
                            // was just made invisible, because showBackButton sets it visible
                            // again.
                            if (defTitleBarParams.getLeft().visible == 0) {
                                showBackButton(leftTextView);
                            }

                            TextView unReadCount = titleViews.getContentView().findViewById(R.id.tv_unread);
                            if (unReadCount != null) {
                                // Badge text is capped: 5 shows "5" and 150 shows "99+"; zero or a
                                // negative count hides the badge.
                                if (defTitleBarParams.getLeft().unReadCount > 0) {
                                    unReadCount.setVisibility(View.VISIBLE);
                                    unReadCount.setText(defTitleBarParams.getLeft().unReadCount > 99 ? "99+" : (defTitleBarParams.getLeft().unReadCount) + "");
                                } else {
                                    unReadCount.setVisibility(View.INVISIBLE);
                                }
                            }

                            ImageView avatarView = (ImageView) titleViews.getContentView().findViewById(R.id.iv_avatar);
                            if (avatarView != null) {
                                loadAvatar(avatarView);
                            }
                        }
                    }
                    //为一般按钮时
                    else if (leftTextView != null) {
                        // For a normal left button, visible 0 means show the default back arrow
                        // and hide the profile content view if it is currently showing.
                        if (defTitleBarParams.getLeft().visible == 0) {
                            showBackButton(leftTextView);
                            if (titleViews.getContentView() != null && titleViews.getContentView().getVisibility() == View.VISIBLE) {
                                titleViews.getContentView().setVisibility(View.INVISIBLE);
                            }
                        } else {
                            leftTextView.setVisibility(View.VISIBLE);
                            //应用按钮参数
                            applyButtonParam(leftTextView, defTitleBarParams.getLeft(), true);
                        }
                    }
                }
                //center按钮
                if (defTitleBarParams.getRight() != null && centerTextView != null) {
                    //应用按钮参数
                    applyButtonParam(centerTextView, defTitleBarParams.getRight(), false);
                }
                //right按钮
                if (defTitleBarParams.getRight2() != null && rightTextView != null) {
                    //应用按钮参数
                    applyButtonParam(rightTextView, defTitleBarParams.getRight2(), false);
                }
            }
        });

        // Immediate acknowledgement with no data; the click listeners installed above resolve
        // again with {"callBackId": ...} each time a button is tapped.
        mResp.resolve(null);
    }

    /**
     * run looks up the current user's PersonDetail in PersonCache and keeps its workStatus, with
     * null turned into "", in the callback's own workStatus field. success then builds the photo
     * URL with size spec 180, loads it into the view with common_img_people as placeholder, and
     * copies workStatus onto Me. onError still loads the photo but passes Me's existing
     * workStatus. Both callbacks return early once the activity is finished, so views of a closed
     * screen are not touched.
     */
    private void loadAvatar(final ImageView avatarView) {
        if (avatarView == null) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncCallback<Object>() {
            private String workStatus = "";

            @Override
            public void success(Object obj) {
                if (ActivityUtils.isActivityFinished(mActivity)) {
                    return;
                }
                String url = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);

                ImageLoader.loadImageDeprecated(MelvenixApplication.getContext(), url, avatarView, R.drawable.common_img_people, false, "", 12, 19, 32);

                Me.get().setWorkStatus(workStatus);
            }

            @Override
            public void run(Object obj) throws AbsException {
                PersonDetail personDetail = PersonCache.getInstance().findByPersonId(Me.get().id);
                if (personDetail != null) {
                    workStatus = personDetail.workStatus;
                }
                if (workStatus == null) {
                    workStatus = "";
                }
            }

            @Override
            public void onError(Object obj, AbsException e) {
                if (ActivityUtils.isActivityFinished(mActivity)) {
                    return;
                }
                String url = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
                ImageLoader.loadImageDeprecated(MelvenixApplication.getContext(), url, avatarView, R.drawable.common_img_people, false, Me.get().workStatus, 12, 19, 32);
            }
        });
    }

    /**
     * 应用按钮参数
     *
     * @param textView
     * @param btnDefParam
     * @param isLeftBtn
     */
    private void applyButtonParam(TextView textView, final DefTitleBarParams.BtnDefParam btnDefParam, boolean isLeftBtn) {
        // type 0 is an icon button and type 1 a text button; any other type keeps the current icon
        // and text but still gets the visibility and click handler below.
        if (btnDefParam.type == 0) {

            // resId must be a buttonIcons key; with six entries 0 to 5 pass, e.g. resId 2 gives
            // the RING_NORMAL pair. An out-of-range resId keeps whatever icon the view already
            // had, yet the text is still cleared.
            if (btnDefParam.resId >= 0 && btnDefParam.resId < buttonIcons.size() && buttonIcons.get(btnDefParam.resId) != null) {
                //按 resId 取图标
                Pair ids = buttonIcons.get(btnDefParam.resId);
                //根据标题栏 渐变显示控制判断是不是亮色  设置不同的图标
                int id = (mTitleBar != null && mTitleBar.lightStyle)
                        ? (int) ids.second
                        : (int) ids.first;
                // setCompoundDrawables only draws a drawable that has bounds, so it is sized to
                // its minimum dimensions before being placed on the left.
                Drawable drawable = mActivity.getResources().getDrawable(id);
                //为图片设置高度、宽度
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                //注意，图片添加的位置跟随方向而变化。
                textView.setCompoundDrawables(drawable, null, null, null);
            }

            textView.setText("");
        } else if (btnDefParam.type == 1) {
            textView.setText(btnDefParam.text);
            //设置无图标
            textView.setCompoundDrawables(null, null, null, null);
        }

        // Only visible == 1 shows the view; 0 or any other value makes it INVISIBLE, which keeps
        // its layout space.
        textView.setVisibility(btnDefParam.visible == 1 ? View.VISIBLE : View.INVISIBLE);
        // Each call replaces the view's previous listener, so a tap reports the callbackId from
        // the most recent params.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("callBackId", btnDefParam.callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.setError("0");
                mResp.resolve(object);
            }
        });

        // For the left button, visible 0 overrides the INVISIBLE set above: showBackButton shows
        // the view again with the back arrow and replaces the click listener with the back action.
        if (isLeftBtn && btnDefParam.visible == 0) {
            //隐藏左按钮时，默认展示"返回"
            showBackButton(textView);
        }
    }

    /**
     * Turns the view into a back arrow that matches lightStyle; its tap calls stopLoading on the
     * PageHost stored by dispose, so this must only run after dispose has set webViewOperation.
     */
    private void showBackButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText("");
        //设置图标
        Drawable drawable = mActivity.getResources().getDrawable(mTitleBar != null && mTitleBar.lightStyle
                ? R.drawable.selector_nav_btn_back_light
                : R.drawable.selector_nav_btn_back_dark);
        //为图片设置高度、宽度
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //注意，图片添加的位置跟随方向而变化。
        textView.setCompoundDrawables(drawable, null, null, null);
        //添加返回事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewOperation.stopLoading();
            }
        });
    }
}
