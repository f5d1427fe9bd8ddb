/*
 * Acts as the page load listener and drives a web view's progress bar. setProgressBar registers a
 * progress listener that shows the bar while progress is in 0–99 and hides it otherwise. The same
 * listener injects a JS hook twice per load, once above 25% and again at 90% or more.
 * onReceivedTitle recolours the bar's progress layer.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsInjector;
import com.alnedex.im.R;
import com.galvonex.utils.ColorParser;
import com.galvonex.web.view.ProgressListener;
import com.galvonex.web.view.WebControl;

public class WebProgressHandler implements BaseWebPresenter.LoadListener {

    private ProgressBar progressBar;
    private Activity activity;
    private WebControl webView;

    /**
     * One-shot guards for the two injections in a load; both reset when progress drops to 25 or
     * below.
     */
    private boolean sentStartStat;
    private boolean sentFinishStat;


    public WebProgressHandler(Activity activity, WebControl webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        // Registers a listener on every call, and that listener uses progressBar, so this must run
        // before progress events arrive.
        this.progressBar = progressBar;
        init();
    }

    private void init() {
        webView.setProgressListener(new ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (progress >= 0 && progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                // Trace for 10, 30, 60, 95, 100: 10 resets the flags, 30 injects the start hook,
                // 60 does nothing, 95 injects the finish hook, and 100 does nothing. The branches
                // are exclusive, so a first value such as 95 injects only the start hook.
                if (progress <= 25) {
                    sentStartStat = false;
                    sentFinishStat = false;
                } else if (!sentStartStat) {
                    JsInjector.injectJsHook(WebProgressHandler.this.webView.getWebView(),
                            WebProgressHandler.this.webView.getAppId());
                    sentStartStat = true;
                    sentFinishStat = false;
                } else if (progress >= 90 && !sentFinishStat) {
                    JsInjector.injectJsHook(WebProgressHandler.this.webView.getWebView(),
                            WebProgressHandler.this.webView.getAppId());
                    sentFinishStat = true;
                }
            }
        });
    }

    @Override
    public void onReceivedTitle(String barColor) {
        // The colour cannot be applied before a progress bar is set, so it is skipped.
        if (progressBar == null) {
            return;
        }
        // An unparseable colour falls back to the app's R.color.mr1 resource.
        int color = ColorParser.parseColorOrDefault(barColor,
                activity.getResources().getColor(R.color.mr1));
        // The cast and getId(2) require a layered progress drawable with at least three layers.
        // The layer with that id is replaced by a left-anchored horizontal clip of the colour, so
        // the clip level follows progress.
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        layerDrawable.setDrawableByLayerId(layerDrawable.getId(2),
                new ClipDrawable(new ColorDrawable(color), Gravity.LEFT,
                        ClipDrawable.HORIZONTAL));
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void showLoading() {

    }

}
