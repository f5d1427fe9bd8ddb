/*
 * Shows a file preview inside the inherited web page screen. The file info arrives through the
 * launching intent and builds a title-bar popup menu with collect, forward and chat actions. A
 * broadcast receiver closes the screen when a share ends or is cancelled. For unencrypted files, a
 * touch listener on the web view turns vertical drags into hideTopBar and showTopBar calls. Those
 * calls slide the title bar and web container with 200 ms animations and keep topBarShown and
 * mDownY in step. Orientation changes go through the same two methods.
 */
package com.dornemex.eas.eclite.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.alnedex.im.R;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.common.util.ScreenUtils2;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.log.Logger2;
import com.galvonex.utils.UploadFileUtils;
import com.galvonex.web.ui.WebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class WebFilePreviewActivity extends WebActivity implements View.OnClickListener {

    private KdFileInfo fileInfo;
    private WebFilePresenter filePresenter;
    /**
     * 1 means the title bar is on screen and any other value means it is hidden; hideTopBar sets 0
     * and showTopBar sets 1.
     */
    private int topBarShown = 1;
    /**
     * Last orientation seen in onConfigurationChanged, passed to showStatusBar so the status bar
     * is restored to suit it.
     */
    private boolean portrait = true;
    /**
     * Position of the last ACTION_DOWN; mDownY is later shifted by the title bar height after each
     * hide or show, so that following MOVE events are measured against the moved content.
     */
    float mDownX, mDownY;
    /**
     * Cleared as soon as a move with more than one pointer is seen, and set again on the next
     * ACTION_DOWN; while false, drags neither hide nor show the bar.
     */
    private static boolean gestureEnabled = true;
    /**
     * Wall-clock time of ACTION_DOWN, used to tell a quick tap from a drag.
     */
    private long touchDownTime;

    /**
     * The whole file info travels as a Serializable extra that loadFileInfo reads back; the
     * titleName extra is added only for a non-empty file name, and the preview URL is passed as
     * webviewUrl.
     */
    public static void start(Context context, KdFileInfo fileInfo) {
        Intent intent = new Intent(context, WebFilePreviewActivity.class);
        intent.putExtra("INTENT_FILE_INFO", fileInfo);
        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getFileName())) {
            intent.putExtra("titleName", fileInfo.getFileName());
        }
        intent.putExtra("webviewUrl", fileInfo.getPreviewUrl());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomizeOrientation(true);
        DisplayHelper.setOrientationManually(this, 2);
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // keeps it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        // fileInfo is filled from the intent here, so the upload call on the next line gets that
        // value.
        loadFileInfo();
        UploadFileUtils.uploadFileInfo(fileInfo);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        mTitleBar.setBtnClose(View.VISIBLE);
        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getFileName())) {
            mTitleBar.setTopTitle(fileInfo.getFileName());
        }
        setupPopupMenu();
    }

    /**
     * The popup's items are filled in loadFileInfo; this only swaps the right button for the popup
     * button and opens the list as a dropdown under it when tapped.
     */
    private void setupPopupMenu() {
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setMargins(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top), getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.getPopUpWindow().showAsDropDown(mTitleBar.getPopUpBtn());

            }
        });
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
    }

    /**
     * When the file info is missing or encrypted, no presenter, menu items or touch listener are
     * created, so the popup stays empty and onClick does nothing.
     */
    private void loadFileInfo() {
        fileInfo = (KdFileInfo) getIntent().getSerializableExtra("INTENT_FILE_INFO");
        if (getWebManager() != null) {
            getWebManager().setTitleBarEnabled(false);
        }
        if (fileInfo != null && !fileInfo.isEncrypted()) {
            filePresenter = new WebFilePresenter(this, fileInfo);
            filePresenter.onCreate();

            // A LinkedHashMap keeps insertion order, so the menu shows collect (for normal files
            // only), then forward, then the chat entry; the values are unused and left null.
            LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
            if (FileHelper.isNormalFile(fileInfo)) {
                items.put(R.string.webview_bottom_file_collect_file_text, null);
            }
            items.put(R.string.webview_foward, null);
            items.put(R.string.titlebar_popupwinodw_item_2pc, null);
            mTitleBar.getPopUpWindow().setItems(this, items, new TipPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(ActionItem item, int position) {
                    // The popup is dismissed before any action so it is not left over the next
                    // screen.
                    mTitleBar.getPopUpWindow().dismiss();
                    switch (item.titleResId) {
                        case R.string.webview_bottom_file_collect_file_text: {
                            if (filePresenter != null) {
                                filePresenter.addToCollection();
                            }
                            break;
                        }
                        // Opens a chat with a fixed user id and a one-element file list holding
                        // this file; CLEAR_TOP reuses an existing chat activity in the task by
                        // clearing what is above it.
                        case R.string.titlebar_popupwinodw_item_2pc: {
                            Intent customerServiceIntent = new Intent();
                            customerServiceIntent.putExtra("userId", "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                            List<KdFileInfo> fileList = new ArrayList<>(1);
                            fileList.add(fileInfo);
                            customerServiceIntent.putExtra("fileList", (Serializable) fileList);
                            customerServiceIntent.setClass(WebFilePreviewActivity.this, ChatActivity.class);
                            customerServiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(customerServiceIntent);
                            break;
                        }
                        case R.string.webview_foward: {
                            ActivityIntentTools.shareFileInfo(WebFilePreviewActivity.this, fileInfo, true, true);
                            TrackUtils.reportEvent("app_dochelper_zf");
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            setupTouchListener();
        }

    }

    @Override
    public void onClick(View v) {
        // The touch listener also calls this with the web view, which does nothing unless that
        // view carries this id.
        if (v.getId() == R.id.open_file_else && filePresenter != null) {
            filePresenter.openWithOther(this, fileInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is released exactly once per
        // instance.
        unregisterReceiver(closeReceiver);
        if (filePresenter != null) {
            filePresenter.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check stops a second broadcast from calling finish again while the
            // screen is already closing.
            if ((TextUtils.equals(intent.getAction(), "light_app_share") || TextUtils.equals(intent.getAction(), "light_app_share_cancel")) && !isFinishing()) {
                finish();
            }
        }
    };

    /**
     * The listener always returns false, so the web view still receives and scrolls on every
     * event.
     */
    private void setupTouchListener() {

        ((View) getWebControl().getWebView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        mDownX = event.getX();
                        touchDownTime = Calendar.getInstance().getTimeInMillis();
                        gestureEnabled = true;//打开手势
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL: {
                        // Example: down at y=800 and t=0, then a move at y=550 after 120 ms gives
                        // 250 > 200 and 120 > 50, so the bar hides if shown; a move at y=1060
                        // instead shows it if hidden.
                        long distanceTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                        if (event.getPointerCount() == 1) {
                            // A move under 200 px on both axes within 50 ms of the down counts as
                            // a tap.
                            if (distanceTime < 50 && Math.abs(mDownY - event.getY()) < 200 && Math.abs((mDownX - event.getX())) < 200) {// 在 50ms 内的小幅移动当作点击
                                onClick(v);
                            } else if (mDownY - event.getY() > 200 && distanceTime > 50 && gestureEnabled) {//往上滑动，隐藏标题栏
                                if (topBarShown == 1) {
                                    hideTopBar();
                                }
                            } else if (event.getY() - mDownY > 200 && distanceTime > 50 && gestureEnabled) {//往下滑动，渐显动画
                                if (topBarShown != 1) {
                                    showTopBar();
                                }
                            }
                        } else {//多指移动(主动放弃手势控制)
                            // Multi-finger moves (pinch zoom, for example) switch off the bar
                            // gesture until the next down.
                            gestureEnabled = false;
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * When hiding, a negative bottom margin equal to the title bar height lets the container reach
     * the space the bar gave up; showing resets it to zero.
     */
    private void adjustContentMargin(boolean hide) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getWebContainer().getLayoutParams();
        if (hide) {
            layoutParams.setMargins(0, 0, 0, -mTitleBar.getHeight());
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        getWebContainer().setLayoutParams(layoutParams);
    }

    private void hideTopBar() {
        Logger2.debug("WebFilePreviewActivity#hideTopBar titlebar y:" + mTitleBar.getY() + ",titlebar height:" + mTitleBar.getHeight() + "，statusBar:" + ScreenUtils.getStatusBarHeight());
        adjustContentMargin(true);
        // Animates from the current position to minus its height, just above the top edge.
        ValueAnimator animator = ValueAnimator.ofFloat(mTitleBar.getY(), -mTitleBar.getHeight());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float cVal = (Float) animator.getAnimatedValue();
                mTitleBar.setY(cVal);
            }
        });
        animator.start();

        //因为margin 和 paddingTop 的区别，所以并没有直接将底部容器向上移动「-titleBar.height」
        float y = getWebContainer().getY();
        // If the container is already at or above 0, the method stops here, leaving the status
        // bar, topBarShown and mDownY as they were.
        if (y <= 0) {
            return;
        }

        ValueAnimator animator2 = ValueAnimator.ofFloat(y, 0);
        animator2.setDuration(200);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float cVal = (Float) animator.getAnimatedValue();
                getWebContainer().setY(cVal);
            }
        });
        animator2.start();
        //没有这一句，WebView所在可绘制区域的 top 仍然不动。
        ScreenUtils2.hideStatusBar(this);

        topBarShown = 0;
        // Example: with mDownY at 800 and a 120 px bar, mDownY becomes 920, so a further hide
        // needs y below 720 and a show needs y above 1120.
        mDownY = mDownY + mTitleBar.getHeight();

    }


    private void showTopBar() {
        // canScrollVertically(-1) is true while the page is not at its top, so the bar only comes
        // back once the page is scrolled to the top.
        if (getWebView().canScrollVertically(-1)) {//如果webview 可以上滑，则不显示标题栏
            return;
        }
        adjustContentMargin(false);
        ValueAnimator animator = ValueAnimator.ofFloat(mTitleBar.getY(), 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float cVal = (Float) animator.getAnimatedValue();
                mTitleBar.setY(cVal);
            }
        });
        animator.start();

        // The container slides from its current position back down to sit just under the title
        // bar.
        ValueAnimator animator2 = ValueAnimator.ofFloat(getWebContainer().getY(), (mTitleBar.getHeight()));
        animator2.setDuration(200);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float cVal = (Float) animator.getAnimatedValue();
                getWebContainer().setY(cVal);
            }
        });
        animator2.start();
        ScreenUtils2.showStatusBar(this, portrait);
        topBarShown = 1;
        // Reverses the shift made in hideTopBar, so the down point again matches the content
        // position.
        mDownY = mDownY - mTitleBar.getHeight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // portrait is set before the call so that showTopBar restores the status bar for the new
        // orientation; showTopBar may still return early if the page is scrolled.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
            hideTopBar();
        } else {
            portrait = true;
            showTopBar();
        }
    }
}
