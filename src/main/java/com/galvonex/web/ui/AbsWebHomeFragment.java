/*
 * Hosts a web view inside a home-screen fragment and keeps it in step with the fragment's life
 * cycle. setupWebView builds the WebHelper, links keyboard events to the home footer menu, and
 * re-injects a JS hook as page-load progress crosses thresholds. The lifecycle overrides then pass
 * resume, pause, hidden changes, view destruction, results and back presses to that helper.
 * setupWebView must run before onResume, onPause, onHiddenChanged, onDestroyView, updateWebState
 * or getWebControl, because those use webManager without a null check.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsInjector;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.web.view.ProgressListener;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

/**
 * 供首页webfragment使用的基类，这里面不要使用initBar
 */
public abstract class AbsWebHomeFragment extends BaseFragmentHomeMainFeature {

    /**
     * Set only in setupWebView and shared by every lifecycle forwarder below.
     */
    private WebHelper webManager;

    /**
     * Together with loadFinishing, records which hook injections already ran for the current load;
     * both are cleared whenever progress reports 25 or less.
     */
    private boolean loadStarted;
    private boolean loadFinishing;
    /**
     * Stays false until the first onResume, so that first resume reaches the helper even if the
     * fragment is hidden.
     */
    private boolean resumed = false;

    public boolean hasResumed() {
        return resumed;
    }

    @Override
    protected void onTitleBarReady() {

    }

    /**
     * Subclasses call this with their web view and app id; the helper gets false as its third
     * argument, and its fourth is null for app id "100174" and false for any other id.
     */
    protected void setupWebView(final SampleWebView webView, String appId) {
        if ("100174".equals(appId)) {
            webManager = new WebHelper(getActivity(), webView, false,null);
        } else {
            webManager = new WebHelper(getActivity(), webView, false,false);
        }
        webManager.setAppId(appId);

        // Keyboard listening on the view is switched by the "lightAppWaterMarkEnable" feature
        // flag, which defaults to off.
        webView.setKeyboardListening(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable",false));
        webManager.setKeyboardListener(new KeyboardListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int height) {
                setFooterVisible(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                setFooterVisible(View.VISIBLE);
            }

            @Override
            public void onKeyboardChanged() {
                setFooterVisible(View.VISIBLE);
            }

            // Nothing changes unless the activity is the home activity, this fragment is visible,
            // the view is not in X5 mode and the footer menu exists; setVisibility runs only when
            // the state differs.
            private void setFooterVisible(int visibility) {
                if (!FoldUtils.isHomeActivity(getActivity())) {
                    return;
                }

                if (isHidden()) {
                    return;
                }

                if(webView.isX5Mode()){
                    return;
                }
                View mFooterGridMenu = FoldUtils.getHomeMainInter(getActivity()).getMFooterGridMenu();
                if (mFooterGridMenu == null) {
                    return;
                }
                if (mFooterGridMenu.getVisibility() != visibility) {
                    mFooterGridMenu.setVisibility(visibility);
                }
            }
        });



        // The first report above 25 injects the hook, and the first later report at 90 or more
        // injects it again. For example 10 resets, 40 injects, 70 does nothing, 95 injects and 100
        // does nothing. A jump from 10 straight to 95 injects as the start, then 100 injects as
        // the finish.
        webManager.getWebControl().setProgressListener(new ProgressListener() {
            @Override
            public void onProgressChanged(int newProgress) {
                if (newProgress <= 25) {
                    loadStarted = false;
                    loadFinishing = false;
                } else if (!loadStarted) {
                    JsInjector.injectJsHook(webManager.getWebControl().getWebView(),
                            webManager.getWebControl().getAppId());
                    loadStarted = true;
                    loadFinishing = false;
                } else if (newProgress >= 90 && !loadFinishing) {
                    JsInjector.injectJsHook(webManager.getWebControl().getWebView(),
                            webManager.getWebControl().getAppId());
                    loadFinishing = true;
                }
            }
        });

    }


    /**
     * Hands the refresh flag and url straight to the helper's visibility event.
     */
    public void updateWebState(boolean refresh, String url){
        webManager.dispatchVisibilityEvent(refresh, url);
    }

    /**
     * The first resume always resumes the helper. Later resumes skip it while hidden, leaving
     * onHiddenChanged to resume it when shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            webManager.resume();
            return;
        }
        if (isHidden()) {
            return;
        }
        webManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webManager.pause();
    }

    /**
     * Hiding pauses the helper and showing resumes it, which covers show/hide switches between
     * fragments.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            webManager.pause();
        } else {
            webManager.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webManager.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != webManager) {
            webManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != webManager) {
            webManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True only when a helper exists and it consumed the back press.
     */
    @Override
    public boolean onBackPressed() {
        return null != webManager && webManager.handleBack();
    }

    protected WebControl getWebControl() {
        return webManager.getWebControl();
    }

}
