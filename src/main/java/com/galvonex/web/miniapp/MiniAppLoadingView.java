/*
 * Shows a splash made of a Lottie animation, the app icon and the app name in place of the web
 * view while a mini app loads. bindContainer looks up the views and installs a progress listener
 * on the web control. That listener and the LoadListener callbacks from the presenter both drive
 * showLoading and onLoadFinished. The loading flag lets the progress listener act only until
 * progress first leaves the 0–99 range.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CommonUtils;
import com.alnedex.im.R;
import com.galvonex.web.ui.BaseWebPresenter;
import com.galvonex.web.view.ProgressListener;
import com.galvonex.web.view.WebControl;

/**
 * 轻应用启动界面
 */
public class MiniAppLoadingView implements BaseWebPresenter.LoadListener {

    private WebControl webControl;

    private Activity activity;

    private ViewGroup container;

    private View loadingLayout;

    private LottieAnimationView loadingAnim;

    private ImageView appIconView;

    private TextView appNameView;

    private String appName;


    private boolean loading;


    public MiniAppLoadingView(Activity activity, WebControl webControl) {
        this.activity = activity;
        this.webControl = webControl;
    }

    /**
     * The container is used only to find act_web_swv, the web view hidden during loading. The
     * splash views come from the activity, so they stay null if its layout lacks them, and the
     * show and hide methods return early in that case.
     */
    public void bindContainer(ViewGroup container) {
        this.container = container;
        //loading layout
        loadingLayout = activity.findViewById(R.id.mini_app_loading_layout);
        loadingAnim = activity.findViewById(R.id.mini_app_loading_anim);
        appIconView = activity.findViewById(R.id.mini_app_loading_app_icon);
        appNameView = activity.findViewById(R.id.mini_app_loading_app_name);
        init();
    }


    private void init() {
        loading = true;
        webControl.setProgressListener(new ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // After progress first reaches 100 or goes negative, loading stays false, so later
                // page loads no longer bring the splash back through this listener. Direct calls
                // to showLoading still work.
                if (!loading) {
                    return;
                }
                // For example, progress 40 shows or keeps the splash, while 100 or -1 clears the
                // flag and hides it.
                if (progress >= 0 && progress < 100) {
                    showLoading();
                } else {
                    loading = false;
                    onLoadFinished();
                }
            }
        });
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onPageStarted(String title, Bitmap bitmap) {
        // The name is saved so that a later showLoading can put it back. The icon is drawn from
        // the given bitmap, with mini_app_appicon_start and an 8dp value converted to pixels
        // passed to the loader.
        this.appName = title;
        if (appNameView != null) {
            appNameView.setText(title);
        }
        if (appIconView != null) {
            ImageLoader.loadBitmapRounded(activity, bitmap, appIconView, R.drawable.mini_app_appicon_start, CommonUtils.dip2px(activity, 8.0F));
        }
    }

    @Override
    public void showLoading() {
        // appNameView is not part of this check, so it is assumed present whenever the layout, the
        // animation and the container are.
        if (loadingLayout == null || loadingAnim == null || container == null) {
            return;
        }
        if (!TextUtils.isEmpty(appName)) {
            appNameView.setText(appName);
            appNameView.setVisibility(View.VISIBLE);
        } else {
            appNameView.setVisibility(View.GONE);
        }
        // The web view is made INVISIBLE rather than GONE, so it keeps its place in the layout
        // while the splash covers it.
        loadingLayout.setVisibility(View.VISIBLE);
        container.findViewById(R.id.act_web_swv).setVisibility(View.INVISIBLE);
        // Repeated progress reports call this many times, and this check keeps each call from
        // restarting an animation that is already running.
        if (!loadingAnim.isAnimating()) {
            loadingAnim.playAnimation();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingAnim == null || container == null) {
            return;
        }
        if (loadingAnim.isAnimating()) {
            loadingAnim.cancelAnimation();
        }
        // Hides the splash and makes the web view visible again, undoing what showLoading set.
        loadingLayout.setVisibility(View.GONE);
        container.findViewById(R.id.act_web_swv).setVisibility(View.VISIBLE);
    }
}
