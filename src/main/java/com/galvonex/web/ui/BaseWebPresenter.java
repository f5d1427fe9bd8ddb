/*
 * Holds the shared state of a web presenter: the activity, the web control, three listeners and
 * the app id and URL parameters handed to init. Subclasses must supply load(), which this class
 * leaves unimplemented, and may replace getVersion, update and report, which here return -1 or do
 * nothing. isReady reports false until init has run, so callers can tell a configured presenter
 * from a fresh one.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galvonex.web.view.WebControl;

public abstract class BaseWebPresenter implements WebController {

    /**
     * Null until init stores it; the same holds for urlParams.
     */
    protected String appId;
    protected String urlParams;
    private Activity activity;
    private boolean ready;
    protected LoadListener loadListener;
    protected UrlListener controller;
    protected WebControl webView;
    protected BaseWebPresenter.ResultCallback resultCallback;

    public BaseWebPresenter(Activity activity, WebControl webControl, UrlListener controller,
                            LoadListener loadListener, ResultCallback resultCallback) {
        this.activity = activity;
        this.webView = webControl;
        this.controller = controller;
        this.loadListener = loadListener;
        this.resultCallback = resultCallback;
    }

    @Override
    public void init(final String appId, final String urlParams) {

        this.appId = appId;
        this.urlParams = urlParams;
        // Set only here and never cleared, so one init call keeps the presenter ready for its
        // whole lifetime.
        ready = true;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int getVersion() {
        // -1 means no package version by default; subclasses may override.
        return -1;
    }

    @Override
    public void update() {

    }

    protected void report() {
    }

    public interface LoadListener {
        void showLoading();

        void onLoadFinished();

        void onPageStarted(String url, Bitmap favicon);

        void onReceivedTitle(String title);
    }


    public interface UrlListener {
        void parseUrl(String url);

        void onUrlChanged(String url);

        void onTitleChanged(String title);

        void onWebViewReady();
    }

    public interface ResultCallback {
        void setResult(boolean ok);
    }


}
