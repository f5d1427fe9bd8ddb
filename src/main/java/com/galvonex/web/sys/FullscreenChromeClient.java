/*
 * A chrome client that first offers custom-view show and hide requests, such as fullscreen video,
 * to the shared helper. It falls back to the platform WebChromeClient behaviour only when the
 * helper returns false.
 */
package com.galvonex.web.sys;

import android.app.Activity;
import android.view.View;

import com.galvonex.web.chrome.ChromeClientHelper;

public class FullscreenChromeClient extends SysLightAppWebViewChromeClient {

    public FullscreenChromeClient(Activity activity) {
        super(activity);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The helper returns true when it has taken over the view. The callback is wrapped so the
        // helper can report through its own listener type when the view is hidden.
        if (chromeHelper.onShowCustomView(view, new CustomViewCallbackHolder(callback))) {
            return;
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // If the helper reports it hid the view, the platform default is skipped so the view is
        // not torn down a second time.
        if (chromeHelper.hideCustomView()) {
            return;
        }
        super.onHideCustomView();
    }

    /**
     * Adapts the platform CustomViewCallback to the helper's hidden-view listener by forwarding
     * the single notification.
     */
    private static class CustomViewCallbackHolder implements ChromeClientHelper.CustomViewHiddenListener {
        private CustomViewCallback callback;

        public CustomViewCallbackHolder(CustomViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCustomViewHidden() {
            callback.onCustomViewHidden();
        }
    }
}
